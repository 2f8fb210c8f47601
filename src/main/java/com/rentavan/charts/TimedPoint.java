/*
 * Pairs a screen position with the uptime in milliseconds at which it was created. Two points are
 * equal only when both the coordinates and the creation millisecond match.
 */
package com.rentavan.charts;

import android.graphics.PointF;
import android.os.SystemClock;

class TimedPoint {
    final PointF point;
    final long time;

    TimedPoint(float x, float y) {
        this.point = new PointF(x, y);
        // Uptime is monotonic and unaffected by wall-clock changes, so differences between points
        // stay meaningful.
        this.time = SystemClock.uptimeMillis();
    }

    long elapsedSince(TimedPoint oldEvent) {
        // This subtracts the argument's time from this point's time, so it is positive when this
        // point is later.
        return time - oldEvent.time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof TimedPoint)) {
            return false;
        }
        TimedPoint that = (TimedPoint) o;
        if (time != that.time) {
            return false;
        }

        return point.equals(that.point);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Folds the 64-bit time into an int by xoring its high and low halves.
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + point.hashCode();
        return result;
    }
}
