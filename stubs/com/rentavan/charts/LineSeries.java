// Stand-in for the chart library (com.rentavan.charts): a series drawn as a plain line through its points.
package com.rentavan.charts;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

public class LineSeries extends Series<LineSeriesStyle> {

    private final LineSeriesStyle style = new LineSeriesStyle();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineSeries() {
        super(Orientation.HORIZONTAL);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public LineSeriesStyle getStyle() {
        return style;
    }

    @Override
    void includeValues(Axis<?, ?> axis, Range<?> range) {
        if (axis != xAxis && axis != yAxis) return;
        for (DataPoint<?, ?> p : points()) {
            range.includeValue(toDouble(axis == xAxis ? p.getX() : p.getY()));
        }
    }

    @Override
    void draw(Canvas canvas, float density) {
        if (xAxis == null || yAxis == null) return;
        List<? extends DataPoint<?, ?>> pts = points();
        paint.setStrokeWidth(style.lineWidth * density);
        float lastX = Float.NaN, lastY = Float.NaN;
        for (DataPoint<?, ?> p : pts) {
            double xv = toDouble(p.getX());
            float x = xAxis.pixelFor(xv);
            float y = yAxis.pixelFor(toDouble(p.getY()));
            if (Float.isNaN(x) || Float.isNaN(y)) continue;
            paint.setColor(xv < 0 ? style.lineColorBelowBaseline : style.lineColor);
            if (!Float.isNaN(lastX)) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            if (style.getPointStyle().pointsShown) {
                canvas.drawCircle(x, y, 2 * density, paint);
            }
            lastX = x;
            lastY = y;
        }
    }
}
