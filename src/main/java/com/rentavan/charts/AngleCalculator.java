/*
 * Turns screen offsets into angles and compares angles for a pie or donut drawn in either
 * direction. Two shared instances exist, and forDirection picks one of them. Both start from the
 * same atan2 angle shifted by a quarter turn. The clockwise one mirrors that angle and takes
 * differences in the opposite order, so callers get direction-independent results.
 */
package com.rentavan.charts;

abstract  class AngleCalculator {

    static AngleCalculator anticlockwise = new AngleCalculator() {
        @Override
        float angleOf(final double x, final double y) {
            return atan2Angle(x, y);
        }

        @Override
        float angleBetween(final float a, final float b) {
            return AngleUtils.normalizeAngle(a - b);
        }

        @Override
        float angleDelta(final float a, final float b) {
            return AngleUtils.normalizeAngle(a - b);
        }

        @Override
        float mirrorAngle(final float a) {
            return a;
        }
    };

    static AngleCalculator clockwise = new AngleCalculator() {
        @Override
        float angleOf(final double x, final double y) {
            // Mirrors the anticlockwise angle, so an anticlockwise angle of π/2 becomes 3π/2 here.
            return ((float) (2 * Math.PI)) - atan2Angle(x, y);
        }

        @Override
        float angleBetween(final float a, final float b) {
            return AngleUtils.normalizeAngle(b - a);
        }

        @Override
        float angleDelta(final float a, final float b) {
            return AngleUtils.normalizeAngle(b - a);
        }

        @Override
        float mirrorAngle(final float a) {
            return (float) (2 * Math.PI - a);
        }
    };

    float atan2Angle(final double x, final double y) {
        // The quarter-turn shift makes the vector (0, -1) give atan2 of -π/2 plus π/2 = 0 before
        // normalizing.
        return AngleUtils.normalizeAngle((float) (Math.atan2(y, x) + Math.PI / 2));
    }


    abstract float angleOf(double x, double y);

    abstract float angleBetween(float a, float b);

    abstract float angleDelta(float a, float b);

    abstract float mirrorAngle(float a);

    /**
     * Any value other than ANTICLOCKWISE, including null, yields the clockwise calculator.
     */
    static AngleCalculator forDirection(final PieDonutSeries.DrawDirection drawDirection) {
        return drawDirection == PieDonutSeries.DrawDirection.ANTICLOCKWISE
                ? anticlockwise
                : clockwise;
    }
}
