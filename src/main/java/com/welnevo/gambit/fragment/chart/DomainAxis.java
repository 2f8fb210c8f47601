package com.welnevo.gambit.fragment.chart;

import com.welnevo.gambit.App;
import com.welnevo.gambit.helpers.FormatHelper;
import com.welnevo.gambit.model.Well;
import com.welnevo.gambit.services.DomainService;
import com.rentavan.charts.NumberAxis;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * The chart's Y axis: time (epoch ms) or depth (metres). Domain values are stored negated on this
 * axis, so every value handed to the format methods is negated back first.
 */
public class DomainAxis extends NumberAxis {

    public enum Domain { TIME, DEPTH }

    @Inject DomainService mDomainService;
    @Inject ChartSession mChartSession;

    private final Domain domain;
    /** Whether this axis' tick marks carry labels (the axis column's axis does). */
    private final boolean labelled;
    private final TimeZone timeZone;

    public DomainAxis(Domain domain, TimeZone timeZone) {
        this(domain, false, timeZone);
    }

    public DomainAxis(Domain domain, boolean labelled, TimeZone timeZone) {
        this.domain = domain;
        this.labelled = labelled;
        this.timeZone = timeZone;
        App.inject(this);
    }

    @Override
    protected String getFormattedString(Double value) {
        if (!labelled) return "";
        return domain == Domain.TIME ? formatTimeValue(value, false) : formatDepthValue(value, false);
    }

    /**
     * Time of day in the well's time zone, e.g. "14:05:09"; withDepth appends the depth recorded
     * nearest that time, e.g. "14:05:09 @ 1141.5m" ("@ --" while none is known). The value is the
     * negated axis value.
     */
    public String formatTimeValue(Double value, boolean withDepth) {
        if (value == null) return "";
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(timeZone);
        String time = format.format(new Date((long) -value));
        if (!withDepth) return time;
        Double depth = null;
        if (mChartSession != null && mChartSession.getDepthDataBuffer() != null) {
            DepthDataBuffer buffer = mChartSession.getDepthDataBuffer();
            synchronized (buffer) {
                depth = buffer.getNearestValue(-value);
            }
        }
        return depth == null ? time + " @ --" : time + " @ " + FormatHelper.formatOneDecimal(depth) + unitName();
    }

    /**
     * Depth in the well's unit (metres on the axis, shown in feet for imperial wells) with one
     * decimal, e.g. "1141.5"; withUnit appends the unit, e.g. "1141.5m". The value is the negated
     * axis value.
     */
    public String formatDepthValue(Double value, boolean withUnit) {
        if (value == null) return "";
        double depth = -value;
        if (mDomainService != null && mDomainService.isImperialUnits()) {
            depth *= 3.28084;
        }
        return FormatHelper.formatOneDecimal(depth) + (withUnit ? unitName() : "");
    }

    /** The well's depth unit, e.g. "m" or "ft"; empty while the session has no well. */
    private String unitName() {
        Well well = mChartSession != null ? mChartSession.getWell() : null;
        return well != null && well.getDepthUnit() != null ? well.getDepthUnit() : "";
    }
}
