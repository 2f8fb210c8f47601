/*
 * Holds a box's id, the var path of the trace it shows and the unit id to show it in, and passes
 * them between Android components as a Parcelable. The empty constructor leaves all three null.
 * The Parcel constructor and writeToParcel must keep the same order: id, then path, then unit.
 */
package com.welnevo.gambit.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ConfiguredBox implements Parcelable {

    private String id;

    private String traceVarPath;

    private String unitId;

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        public ConfiguredBox createFromParcel(@NonNull Parcel in) {
            return new ConfiguredBox(in);
        }

        public ConfiguredBox[] newArray(int size) {
            return new ConfiguredBox[size];
        }
    };

    public ConfiguredBox() {
    }

    public ConfiguredBox(String id, String traceVarPath, String unitId) {
        this.id = id;
        this.traceVarPath = traceVarPath;
        this.unitId = unitId;
    }

    /**
     * Reads the three strings back in write order; any of them is null if it was written as null.
     */
    private ConfiguredBox(@NonNull Parcel in) {
        setId(in.readString());
        setTraceVarPath(in.readString());
        setUnitId(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getTraceVarPath() {
        return traceVarPath;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setId(String id) {
        this.id = id;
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
        // Lists all three fields, printing null for any unset one.
        return "ConfiguredBox{" +
                "id='" + id + '\'' +
                ", traceVarPath='" + traceVarPath + '\'' +
                ", unitId='" + unitId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(traceVarPath);
        dest.writeString(unitId);
    }
}
