/*
 * Records the path of one pointer, identified by id, as a list of TimedPoints and derives deltas,
 * duration and velocity from it. onAction toggles the active flag. On up or cancel it stores the
 * newest point as the release point. addPoint appends points, skipping exact repeats. The index
 * field marks a current position that moveToLast advances, and getOverallDelta measures from there
 * to the newest point. Velocity comes from a VelocityTracker fetched from the provider on each
 * call, which may be null.
 */
package com.rentavan.charts;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.ArrayList;

class TouchTracker {
    private final ArrayList<TimedPoint> points;
    private final int id;
    private int index;
    private boolean active;
    private TimedPoint releasePoint;
    private final VelocityTrackerProvider velocityTrackerSource;

    TouchTracker(final int id, final VelocityTrackerProvider velocityTrackerSource) {
        this.points = new ArrayList<>();
        this.id = id;
        this.velocityTrackerSource = velocityTrackerSource;
    }

    TimedPoint pointAt(final int index) {
        return points.get(index);
    }

    void onAction(int actionCode) {
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                active = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // With no points recorded this stores null, and getDuration then returns 0.
                releasePoint = getLastPoint();
                active = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                releasePoint = getLastPoint();
                active = false;
                break;
        }
    }

    boolean addPoint(final TimedPoint point) {
        final boolean pointAdded;
        // Equality needs the same millisecond and the same position, so only a repeat at the same
        // place within the same millisecond is skipped.
        if (points.isEmpty() || !point.equals(getLastPoint())) {
            points.add(point);
            pointAdded = true;
        } else {
            pointAdded = false;
        }
        return pointAdded;
    }

    void clear() {
        index = 0;
        // The release point and active flag survive here; reset additionally drops the release
        // point.
        points.clear();
        if (velocityTrackerSource.getVelocityTracker() != null) {
            velocityTrackerSource.getVelocityTracker().clear();
        }
    }

    TimedPoint getCurrentPoint() {
        // ArrayList.get throws when no points exist or the index is out of range.
        return pointAt(index);
    }

    VectorF getOverallDelta() {
        // With index 0 and three points, this gives the delta from point 0 to point 2. After
        // moveToLast both indexes match, so the result is zero.
        return deltaBetween(index, points.size() - 1);
    }

    TimedPoint getFirstPoint() {
        return pointAt(0);
    }

    long getDuration() {
        // Example: a first point at 1000 ms and a release at 1250 ms give 250.
        return releasePoint != null ? releasePoint.elapsedSince(getFirstPoint()) : 0;
    }

    VectorF getVelocity() {
        final float x;
        final float y;
        final VelocityTracker velocityTracker = velocityTrackerSource.getVelocityTracker();
        if (velocityTracker != null) {
            // Units of 1000 make the velocities pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            x = velocityTracker.getXVelocity(id);
            y = velocityTracker.getYVelocity(id);
        } else {
            x = 0;
            y = 0;
        }
        return new VectorF(x, y);
    }

    TimedPoint getLastPoint() {
        if (points.isEmpty()) {
            return null;
        }
        return pointAt(points.size() - 1);
    }

    void moveToLast() {
        // On an empty list this sets index to -1.
        index = points.size() - 1;
    }

    VectorF deltaBetween(final int oldIndex, final int newIndex) {
        final int count = points.size();
        // Reversed, negative or out-of-range indexes give a zero vector instead of throwing.
        if (oldIndex < newIndex
                && oldIndex >= 0
                && count > newIndex) {
            final TimedPoint previous = points.get(oldIndex);
            final TimedPoint current = points.get(newIndex);
            return VectorF.fromPoints(previous.point, current.point);
        }
        return new VectorF(0, 0);
    }

    boolean isActive() {
        return active;
    }

    boolean exceedsThreshold(float touchThreshold) {
        float x = 0.0f;
        float y = 0.0f;
        for (int i = 0; i < points.size() - 1; i++) {
            final PointF delta = deltaBetween(i, i + 1).asPointF();
            x += delta.x;
            y += delta.y;

            // The sums are signed and checked after each step. With threshold 10, x deltas of 6
            // and 6 return true at the second step, while -6 and -6 never do.
            if (x > touchThreshold || y > touchThreshold) {
                return true;
            }
        }
        return false;
    }

    void reset() {
        releasePoint = null;
        clear();
    }
}
