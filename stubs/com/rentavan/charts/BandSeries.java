// Stand-in for the chart library (com.rentavan.charts): a series drawn as a low line, a high line and the area between.
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class BandSeries extends Series<BandSeriesStyle> {

    private final BandSeriesStyle style = new BandSeriesStyle();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BandSeries(Orientation orientation) {
        super(orientation);
        linePaint.setStyle(Paint.Style.STROKE);
        areaPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public BandSeriesStyle getStyle() {
        return style;
    }

    /** The axis the point's x (its domain) is plotted on. */
    private Axis<?, ?> domainAxis() {
        return orientation == Orientation.VERTICAL ? yAxis : xAxis;
    }

    private Axis<?, ?> valueAxis() {
        return orientation == Orientation.VERTICAL ? xAxis : yAxis;
    }

    @Override
    void includeValues(Axis<?, ?> axis, Range<?> range) {
        if (axis != xAxis && axis != yAxis) return;
        for (DataPoint<?, ?> p : points()) {
            if (axis == domainAxis()) {
                range.includeValue(toDouble(p.getX()));
            } else if (p instanceof MultiValueDataPoint) {
                range.includeValue(toDouble(((MultiValueDataPoint<?, ?>) p).getLow()));
                range.includeValue(toDouble(((MultiValueDataPoint<?, ?>) p).getHigh()));
            } else {
                range.includeValue(toDouble(p.getY()));
            }
        }
    }

    @Override
    void draw(Canvas canvas, float density) {
        if (xAxis == null || yAxis == null) return;
        List<? extends DataPoint<?, ?>> pts = points();
        Path low = new Path(), high = new Path(), area = new Path();
        float[] lowX = new float[pts.size()], lowY = new float[pts.size()];
        int n = 0;
        for (DataPoint<?, ?> p : pts) {
            double d = toDouble(p.getX());
            double lo = p instanceof MultiValueDataPoint ? toDouble(((MultiValueDataPoint<?, ?>) p).getLow()) : toDouble(p.getY());
            double hi = p instanceof MultiValueDataPoint ? toDouble(((MultiValueDataPoint<?, ?>) p).getHigh()) : toDouble(p.getY());
            float dp = domainAxis().pixelFor(d), lp = valueAxis().pixelFor(lo), hp = valueAxis().pixelFor(hi);
            if (Float.isNaN(dp) || Float.isNaN(lp) || Float.isNaN(hp)) continue;
            float lx = orientation == Orientation.VERTICAL ? lp : dp, ly = orientation == Orientation.VERTICAL ? dp : lp;
            float hx = orientation == Orientation.VERTICAL ? hp : dp, hy = orientation == Orientation.VERTICAL ? dp : hp;
            if (n == 0) {
                low.moveTo(lx, ly);
                high.moveTo(hx, hy);
                area.moveTo(hx, hy);
            } else {
                low.lineTo(lx, ly);
                high.lineTo(hx, hy);
                area.lineTo(hx, hy);
            }
            lowX[n] = lx;
            lowY[n] = ly;
            n++;
        }
        if (n == 0) return;
        // The area runs along the high line and back along the low line.
        for (int i = n - 1; i >= 0; i--) area.lineTo(lowX[i], lowY[i]);
        area.close();
        areaPaint.setColor(style.areaColorNormal);
        canvas.drawPath(area, areaPaint);
        linePaint.setStrokeWidth(style.lineWidth * density);
        linePaint.setColor(style.lineColorLow);
        canvas.drawPath(low, linePaint);
        linePaint.setColor(style.lineColorHigh);
        canvas.drawPath(high, linePaint);
    }
}
