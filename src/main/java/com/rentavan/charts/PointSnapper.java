/*
 * Finds the point on a polyline of data points that lies nearest a touch, measured along one axis.
 * snap clears the shared buffers and keeps each segment whose span along the locating axis
 * contains the touch. That axis is x when snapToY is set, otherwise y. Each kept segment is
 * interpolated at the touch position, and the one whose other coordinate is closest wins. If no
 * segment covers the touch, the touch point's own coordinates are used. The returned RenderContext
 * is one instance reused by every call, so a later snap overwrites an earlier result.
 */
package com.rentavan.charts;

import java.util.ArrayList;
import java.util.List;

class PointSnapper {
    /**
     * Segment copies the coordinates, so segmentStart and segmentEnd can be overwritten on the
     * next loop pass without changing segments already collected.
     */
    private static class Segment {
        static Segment between(final RenderContext start, final RenderContext end) {
            final Segment result = new Segment();
            result.startX = start.x;
            result.startY = start.y;
            result.endX = end.x;
            result.endY = end.y;
            return result;
        }

        double startX;
        double startY;
        double endX;
        double endY;
    }

    private final RenderContext segmentStart = new RenderContext();
    private final RenderContext segmentEnd = new RenderContext();

    private final List<Segment> segments = new ArrayList<>();
    private final RenderContext result = new RenderContext();

    PointSnapper() {
    }

    /**
     * Points are joined in array order, so fewer than two points yields no segments and the result
     * falls back to the touch point.
     */
    RenderContext snap(final InternalDataPoint touch,
            final RenderContext touchLocation,
            final InternalDataPoint[] points,
            final boolean snapToY) {
        // Without this, segments kept from the previous call would still take part in the search.
        reset();

        final double touchAlongAxis;
        final double touchAcrossAxis;

        // With snapToY, the touch's x picks the segment and its y is compared against the
        // interpolated y.
        if (snapToY) {
            touchAlongAxis = touchLocation.x;
            touchAcrossAxis = touchLocation.y;
        } else {
            touchAlongAxis = touchLocation.y;
            touchAcrossAxis = touchLocation.x;
        }

        collectSegments(points, touchAlongAxis, snapToY);

        final boolean foundClosestPoint = findClosestOnSegments(snapToY, touchAlongAxis,
                touchAcrossAxis);
        if (!foundClosestPoint) {
            setResultFrom(touch);
        }

        return result;
    }

    // Keeps only the segments whose span along the snapping axis contains the touch.
    private void collectSegments(final InternalDataPoint[] dataPoints, final double touch,
            final boolean snapToY) {
        final int count = dataPoints.length;
        // Pairs consecutive points, giving length minus one segments.
        for (int i = 0; i < count - 1; i++) {
            final InternalDataPoint start = dataPoints[i];
            final InternalDataPoint end = dataPoints[i + 1];
            segmentStart.x = start.internalX;
            segmentStart.y = start.internalY;
            segmentEnd.x = end.internalX;
            segmentEnd.y = end.internalY;

            // Ordering first lets the span test below treat start as the minimum and end as the
            // maximum.
            orderEndpoints(snapToY);

            final double min = snapToY ? segmentStart.x : segmentStart.y;
            final double max = snapToY ? segmentEnd.x : segmentEnd.y;
            // The bounds are inclusive, so a touch exactly on a shared vertex matches both
            // neighbouring segments. Both interpolate to that same vertex.
            final boolean segmentOnTouchPlane = touch >= min && touch <= max;

            if (segmentOnTouchPlane) {
                segments.add(Segment.between(segmentStart, segmentEnd));
            }
        }
    }

    private boolean findClosestOnSegments(final boolean snapToY, final double touchAlongAxis,
            final double touchAcrossAxis) {
        boolean foundFirst = false;

        double minDistance = Double.MAX_VALUE;
        final Object[] tempSegments = segments.toArray();
        for (final Object traversedSegment : tempSegments) {
            final Segment segment = (Segment) traversedSegment;
            // Example: a segment from (10, 0) to (20, 40) and a touch at x 15 give f = 0.5, segX =
            // 15 and segY = 20.
            final double f = segmentFraction(segment, snapToY, touchAlongAxis);
            final double segX = segment.startX + (segment.endX - segment.startX) * f;
            final double segY = segment.startY + (segment.endY - segment.startY) * f;

            final double distance;
            if (snapToY) {
                distance = Math.abs(touchAcrossAxis - segY);
            } else {
                distance = Math.abs(touchAcrossAxis - segX);
            }
            // Strict less-than keeps the earlier segment on a tie.
            if (distance < minDistance) {
                minDistance = distance;
                result.x = segX;
                result.y = segY;
                foundFirst = true;
            }
        }
        return foundFirst;
    }

    // Swaps the endpoints so that the start is the lower one along the snapping axis.
    private void orderEndpoints(final boolean snapToY) {
        final boolean inReverse =
                snapToY ? segmentStart.x > segmentEnd.x : segmentStart.y > segmentEnd.y;
        if (inReverse) {
            final double temp = segmentStart.x;
            final double temp2 = segmentStart.y;
            segmentStart.x = segmentEnd.x;
            segmentStart.y = segmentEnd.y;
            segmentEnd.x = temp;
            segmentEnd.y = temp2;
        }
    }

    private double segmentFraction(final Segment segment, final boolean snapToY,
            final double touchAlongAxis) {
        final double startAlong = snapToY ? segment.startX : segment.startY;
        final double endAlong = snapToY ? segment.endX : segment.endY;
        final double fraction;
        // A segment with zero span along the locating axis has no unique position there, so its
        // end point is used (f = 1).
        if (endAlong != startAlong) {
            // Collected segments satisfy start ≤ touch ≤ end, so the fraction lies in 0..1.
            fraction = Math.abs((touchAlongAxis - startAlong) / (endAlong - startAlong));
        } else {
            fraction = 1;
        }
        return fraction;
    }

    /**
     * This is the fallback when no segment spans the touch.
     */
    private void setResultFrom(InternalDataPoint touch) {
        result.x = touch.internalX;
        result.y = touch.internalY;
    }

    private void reset() {
        segmentStart.x = 0.0;
        segmentStart.y = 0.0;
        segmentEnd.x = 0.0;
        segmentEnd.y = 0.0;
        segments.clear();
        result.x = 0.0;
        result.y = 0.0;
    }
}
