/*
 * Holds one chart trace's display settings as strings and moves them between Android components as
 * a Parcelable. Identity through equals and hashCode covers only the trace's paths, track,
 * position and id, while differsFrom compares every setting. This lets callers spot a changed
 * color or range on an otherwise equal trace. from copies another trace's settings into this one,
 * and clone makes a new instance with the same values. The associated-trace helpers find values
 * for a second trace by its var path, either in summarized live data or in a map of value arrays.
 */
package com.welnevo.gambit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.base.Objects;
import com.welnevo.gambit.helpers.ColorHelper;

import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

public class ConfiguredTrace implements Parcelable {

    private String autoscale;

    private String traceVarPath;

    private String associatedTraceVarPath;

    private String color;

    private String trackId;

    private String unitId;

    private String maximum;

    private String minimum;

    private String tracePos;

    private String id;

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public ConfiguredTrace createFromParcel(@NonNull Parcel in) {
            return new ConfiguredTrace(in);
        }

        public ConfiguredTrace[] newArray(int size) {
            return new ConfiguredTrace[size];
        }
    };

    /**
     * Autoscale defaults to on, the value getIsAutoScale reads as true.
     */
    public ConfiguredTrace() {
        autoscale = "1";
    }

    /**
     * Reads the ten strings in the exact order writeToParcel writes them; the value read for
     * autoscale replaces the default, even when it is null.
     */
    private ConfiguredTrace(@NonNull Parcel in) {
        autoscale = "1";

        setAutoscale(in.readString());
        setTraceVarPath(in.readString());
        setAssociatedTraceVarPath(in.readString());
        setColor(in.readString());
        setTrackId(in.readString());
        setUnitId(in.readString());
        setMaximum(in.readString());
        setMinimum(in.readString());
        setTracePos(in.readString());
        setId(in.readString());
    }

    public ConfiguredTrace(String autoscale, String traceVarPath, String associatedTraceVarPath, String color, String trackId, String unitId, String maximum, String minimum, String tracePos, String id) {
        this.autoscale = autoscale;
        this.traceVarPath = traceVarPath;
        this.associatedTraceVarPath = associatedTraceVarPath;
        this.color = color;
        this.trackId = trackId;
        this.unitId = unitId;
        this.maximum = maximum;
        this.minimum = minimum;
        this.tracePos = tracePos;
        this.id = id;
    }

    private void setId(String id) {
        this.id = id;
    }

    private void setTracePos(String tracePos) {
        this.tracePos = tracePos;
    }

    private void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * Null-safe comparison of all ten fields, where two nulls count as equal. It returns true as
     * soon as any field differs, including those equals ignores, such as color, unit, range and
     * autoscale.
     */
    public boolean differsFrom(@NonNull ConfiguredTrace test) {
        return !StringUtils.equals(autoscale, test.autoscale) ||
                !StringUtils.equals(traceVarPath, test.traceVarPath) ||
                !StringUtils.equals(associatedTraceVarPath, test.associatedTraceVarPath) ||
                !StringUtils.equals(color, test.color) ||
                !StringUtils.equals(trackId, test.trackId) ||
                !StringUtils.equals(unitId, test.unitId) ||
                !StringUtils.equals(maximum, test.maximum) ||
                !StringUtils.equals(minimum, test.minimum) ||
                !StringUtils.equals(tracePos, test.tracePos) ||
                !StringUtils.equals(id, test.id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfiguredTrace that = (ConfiguredTrace) o;
        // Only these five fields decide equality, and hashCode uses the same five. A trace
        // therefore keeps its hash when its color, unit, range or autoscale changes.
        return Objects.equal(traceVarPath, that.traceVarPath) &&
                Objects.equal(associatedTraceVarPath, that.associatedTraceVarPath) &&
                Objects.equal(trackId, that.trackId) &&
                Objects.equal(tracePos, that.tracePos) &&
                Objects.equal(id, that.id);
    }

    /**
     * Overwrites every field in place, so anything holding this instance sees the new settings.
     */
    public void from(@NonNull ConfiguredTrace from) {
        this.autoscale = from.autoscale;
        this.traceVarPath = from.traceVarPath;
        this.associatedTraceVarPath = from.associatedTraceVarPath;
        this.color = from.color;
        this.trackId = from.trackId;
        this.unitId = from.unitId;
        this.maximum = from.maximum;
        this.minimum = from.minimum;
        this.tracePos = from.tracePos;
        this.id = from.id;
    }

    @Nullable
    public Double getAssociatedTraceValue(@NonNull SummarizedRealTimeDrillingData data) {
        // Linear scan in which the first provided trace whose id equals the associated path
        // supplies the value. The result is null when there is no associated path or no trace
        // matches.
        if (hasAssociatedTrace()) {
            for (RealTimeTrace trace : data.getProvidedTraces()) {
                if (ObjectUtils.equals(getAssociatedTraceVarPath(), trace.getId())) {
                    return trace.getValue();
                }
            }
        }
        return null;
    }

    @NonNull
    public Double[] getAssociatedTraceValues(@NonNull Map<String, Double[]> traces) {
        Double[] values = new Double[0];
        if (hasAssociatedTrace()) {
            // A missing key gives null from the map, which the return below turns into an empty
            // array, so callers never get null. With path p and no p key, the result has length 0.
            values = traces.get(getAssociatedTraceVarPath());
        }
        return values != null ? values : new Double[0];
    }

    public String getAssociatedTraceVarPath() {
        return associatedTraceVarPath;
    }

    public String getAutoscale() {
        return autoscale;
    }

    public String getColor() {
        return color;
    }

    public int getColorForTheme(Boolean darkTheme) {
        // Turning the color string into an ARGB int for the chosen theme is left to ColorHelper.
        return ColorHelper.getArgbColor(getColor(), darkTheme);
    }

    public String getId() {
        return id;
    }

    public boolean getIsAutoScale() {
        // Only the exact string 1 enables autoscale; null, 0 or any other text gives false.
        if (autoscale != null) {
            return autoscale.equals("1");
        }
        return false;
    }

    public String getMaximum() {
        return maximum;
    }

    public String getMinimum() {
        return minimum;
    }

    public String getTracePos() {
        return tracePos;
    }

    public String getTraceVarPath() {
        return traceVarPath;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getUnitId() {
        return unitId;
    }

    public boolean hasAssociatedTrace() {
        // Any non-null path counts, even an empty string.
        return getAssociatedTraceVarPath() != null;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(traceVarPath, associatedTraceVarPath, trackId, tracePos, id);
    }


    public void setAssociatedTraceVarPath(String associatedTraceVarPath) {
        this.associatedTraceVarPath = associatedTraceVarPath;
    }

    public void setAutoscale(String autoscale) {
        this.autoscale = autoscale;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public void setTraceVarPath(String traceVarPath) {
        this.traceVarPath = traceVarPath;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfiguredTrace{" +
                "autoscale='" + autoscale + '\'' +
                ", traceVarPath='" + traceVarPath + '\'' +
                ", associatedTraceVarPath='" + associatedTraceVarPath + '\'' +
                ", color='" + color + '\'' +
                ", trackId='" + trackId + '\'' +
                ", unitId='" + unitId + '\'' +
                ", maximum='" + maximum + '\'' +
                ", minimum='" + minimum + '\'' +
                ", tracePos='" + tracePos + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    @NonNull
    @Override
    public ConfiguredTrace clone() {
        // Copies the field references into a new instance; the strings are immutable, so later
        // setter calls on either instance do not affect the other.
        return new ConfiguredTrace(autoscale, traceVarPath, associatedTraceVarPath, color, trackId, unitId, maximum, minimum, tracePos, id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(autoscale);
        dest.writeString(traceVarPath);
        dest.writeString(associatedTraceVarPath);
        dest.writeString(color);
        dest.writeString(trackId);
        dest.writeString(unitId);
        dest.writeString(maximum);
        dest.writeString(minimum);
        dest.writeString(tracePos);
        dest.writeString(id);
    }

}
