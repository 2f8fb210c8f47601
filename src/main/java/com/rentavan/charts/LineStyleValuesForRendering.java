/*
 * Holds one immutable, fully resolved set of line-series style values behind the LineStyleValues
 * getters: line and fill colors (each with a below-baseline variant), line width, gradient stops
 * and direction, a dash pattern, per-point colors and radii, and flags for which parts to draw.
 * Instances come only from the nested Builder, whose build() rejects any property left unset and
 * then calls the private constructor. equals, hashCode and toString cover all twenty properties
 * and treat arrays by content. Arrays are kept by reference as passed in, not copied.
 */
package com.rentavan.charts;

import java.util.Arrays;

final class LineStyleValuesForRendering extends LineStyleValues {

    /**
     * Colors are plain int values; this class only stores, compares and prints them and never
     * interprets them.
     */
    private final int lineColor;
    private final int lineColorBelowBaseline;
    private final int fillColor;
    private final int fillColorBelowBaseline;
    private final int fillGradientColor;
    private final int fillGradientBelowBaseline;
    private final float lineWidth;
    /**
     * Kept separately from the lengths of gradientColors and gradientLocations; nothing in this
     * class checks that the three agree.
     */
    private final int gradientStopsCount;
    /**
     * Array fields share the caller's array, so whoever passed it in can still change its
     * contents, and that changes later equals and hashCode results for this object.
     */
    private final int[] gradientColors;
    private final float[] gradientLocations;
    private final int gradientDirection;
    private final float[] lineDashes;
    /**
     * Flags choosing which parts are drawn; they are stored and compared like any other property.
     */
    private final boolean shouldDrawLine;
    private final boolean shouldDrawArea;
    private final int[] pointColors;
    private final int[] pointInnerColors;
    private final float[] pointRadii;
    private final float[] pointInnerRadii;
    private final boolean shouldDrawPoints;
    private final boolean shouldDrawInnerPoints;

    /**
     * Private, so Builder.build() is the only way in. Values are copied in declaration order, and
     * the first null array met throws NullPointerException naming it, checked in the order
     * gradientColors, gradientLocations, lineDashes, pointColors, pointInnerColors, pointRadii,
     * pointInnerRadii.
     */
    private LineStyleValuesForRendering(int lineColor, int lineColorBelowBaseline, int fillColor,
                                        int fillColorBelowBaseline, int fillGradientColor,
                                        int fillGradientBelowBaseline, float lineWidth, int gradientStopsCount,
                                        int[] gradientColors, float[] gradientLocations, int gradientDirection,
                                        float[] lineDashes, boolean shouldDrawLine, boolean shouldDrawArea,
                                        int[] pointColors, int[] pointInnerColors, float[] pointRadii,
                                        float[] pointInnerRadii, boolean shouldDrawPoints,
                                        boolean shouldDrawInnerPoints) {
        this.lineColor = lineColor;
        this.lineColorBelowBaseline = lineColorBelowBaseline;
        this.fillColor = fillColor;
        this.fillColorBelowBaseline = fillColorBelowBaseline;
        this.fillGradientColor = fillGradientColor;
        this.fillGradientBelowBaseline = fillGradientBelowBaseline;
        this.lineWidth = lineWidth;
        this.gradientStopsCount = gradientStopsCount;
        // Only the seven array parameters can be null; the int, float and boolean parameters need
        // no check.
        if (gradientColors == null) {
            throw new NullPointerException("Null gradientColors");
        }
        this.gradientColors = gradientColors;
        if (gradientLocations == null) {
            throw new NullPointerException("Null gradientLocations");
        }
        this.gradientLocations = gradientLocations;
        this.gradientDirection = gradientDirection;
        if (lineDashes == null) {
            throw new NullPointerException("Null lineDashes");
        }
        this.lineDashes = lineDashes;
        this.shouldDrawLine = shouldDrawLine;
        this.shouldDrawArea = shouldDrawArea;
        if (pointColors == null) {
            throw new NullPointerException("Null pointColors");
        }
        this.pointColors = pointColors;
        if (pointInnerColors == null) {
            throw new NullPointerException("Null pointInnerColors");
        }
        this.pointInnerColors = pointInnerColors;
        if (pointRadii == null) {
            throw new NullPointerException("Null pointRadii");
        }
        this.pointRadii = pointRadii;
        if (pointInnerRadii == null) {
            throw new NullPointerException("Null pointInnerRadii");
        }
        this.pointInnerRadii = pointInnerRadii;
        this.shouldDrawPoints = shouldDrawPoints;
        this.shouldDrawInnerPoints = shouldDrawInnerPoints;
    }

    @Override
    int getLineColor() {
        return lineColor;
    }

    @Override
    int getLineColorBelowBaseline() {
        return lineColorBelowBaseline;
    }

    @Override
    int getFillColor() {
        return fillColor;
    }

    @Override
    int getFillColorBelowBaseline() {
        return fillColorBelowBaseline;
    }

    @Override
    int getFillGradientColor() {
        return fillGradientColor;
    }

    @Override
    int getFillGradientBelowBaseline() {
        return fillGradientBelowBaseline;
    }

    /**
     * Returned exactly as stored; no range is enforced, so a negative or NaN width passes through
     * unchanged.
     */
    @Override
    float getLineWidth() {
        return lineWidth;
    }

    @Override
    int getGradientStopsCount() {
        return gradientStopsCount;
    }

    /**
     * Array getters hand out the stored array itself, so a caller that writes into it changes this
     * object and its hash code.
     */
    @Override
    int[] getGradientColors() {
        return gradientColors;
    }

    @Override
    float[] getGradientLocations() {
        return gradientLocations;
    }

    @Override
    int getGradientDirection() {
        return gradientDirection;
    }

    @Override
    float[] getLineDashes() {
        return lineDashes;
    }

    @Override
    boolean getShouldDrawLine() {
        return shouldDrawLine;
    }

    @Override
    boolean getShouldDrawArea() {
        return shouldDrawArea;
    }

    @Override
    int[] getPointColors() {
        return pointColors;
    }

    @Override
    int[] getPointInnerColors() {
        return pointInnerColors;
    }

    @Override
    float[] getPointRadii() {
        return pointRadii;
    }

    @Override
    float[] getPointInnerRadii() {
        return pointInnerRadii;
    }

    @Override
    boolean getShouldDrawPoints() {
        return shouldDrawPoints;
    }

    @Override
    boolean getShouldDrawInnerPoints() {
        return shouldDrawInnerPoints;
    }

    /**
     * Equal when all twenty properties match, against any LineStyleValues rather than only this
     * class; the && chain stops at the first property that differs.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut: an object always equals itself, so all twenty comparisons are
        // skipped.
        if (o == this) {
            return true;
        }
        // Null and objects of unrelated types fail this test and fall through to false.
        if (o instanceof LineStyleValues) {
            LineStyleValues that = (LineStyleValues) o;
            // Read the arrays directly when the other object is of this class
            boolean sameClass = that instanceof LineStyleValuesForRendering;
            // For another LineStyleValuesForRendering the arrays are read from its fields,
            // otherwise through its getters. Arrays.equals compares length and elements, so {1, 2}
            // equals a distinct {1, 2} array. lineWidth goes through floatToIntBits, and
            // Arrays.equals on float arrays uses the same rule, so NaN matches NaN while 0.0f and
            // -0.0f differ, unlike ==.
            return lineColor == that.getLineColor()
                    && lineColorBelowBaseline == that.getLineColorBelowBaseline()
                    && fillColor == that.getFillColor()
                    && fillColorBelowBaseline == that.getFillColorBelowBaseline()
                    && fillGradientColor == that.getFillGradientColor()
                    && fillGradientBelowBaseline == that.getFillGradientBelowBaseline()
                    && Float.floatToIntBits(lineWidth) == Float.floatToIntBits(that.getLineWidth())
                    && gradientStopsCount == that.getGradientStopsCount()
                    && Arrays.equals(gradientColors, sameClass
                            ? ((LineStyleValuesForRendering) that).gradientColors : that.getGradientColors())
                    && Arrays.equals(gradientLocations, sameClass
                            ? ((LineStyleValuesForRendering) that).gradientLocations : that.getGradientLocations())
                    && gradientDirection == that.getGradientDirection()
                    && Arrays.equals(lineDashes, sameClass
                            ? ((LineStyleValuesForRendering) that).lineDashes : that.getLineDashes())
                    && shouldDrawLine == that.getShouldDrawLine()
                    && shouldDrawArea == that.getShouldDrawArea()
                    && Arrays.equals(pointColors, sameClass
                            ? ((LineStyleValuesForRendering) that).pointColors : that.getPointColors())
                    && Arrays.equals(pointInnerColors, sameClass
                            ? ((LineStyleValuesForRendering) that).pointInnerColors : that.getPointInnerColors())
                    && Arrays.equals(pointRadii, sameClass
                            ? ((LineStyleValuesForRendering) that).pointRadii : that.getPointRadii())
                    && Arrays.equals(pointInnerRadii, sameClass
                            ? ((LineStyleValuesForRendering) that).pointInnerRadii : that.getPointInnerRadii())
                    && shouldDrawPoints == that.getShouldDrawPoints()
                    && shouldDrawInnerPoints == that.getShouldDrawInnerPoints();
        }
        return false;
    }

    /**
     * Folds the properties in the same order as equals: xor each property's hash into h, then
     * multiply by 1000003, letting int overflow wrap. Arrays contribute their content hash and
     * lineWidth its floatToIntBits, so objects equal under equals hash alike. For example, with
     * lineColor 0 the first xor leaves 1000003, and the multiply wraps to -721379959.
     */
    @Override
    public int hashCode() {
        int h = 1000003;
        h ^= lineColor;
        h *= 1000003;
        h ^= lineColorBelowBaseline;
        h *= 1000003;
        h ^= fillColor;
        h *= 1000003;
        h ^= fillColorBelowBaseline;
        h *= 1000003;
        h ^= fillGradientColor;
        h *= 1000003;
        h ^= fillGradientBelowBaseline;
        h *= 1000003;
        h ^= Float.floatToIntBits(lineWidth);
        h *= 1000003;
        h ^= gradientStopsCount;
        h *= 1000003;
        h ^= Arrays.hashCode(gradientColors);
        h *= 1000003;
        h ^= Arrays.hashCode(gradientLocations);
        h *= 1000003;
        h ^= gradientDirection;
        h *= 1000003;
        h ^= Arrays.hashCode(lineDashes);
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h ^= shouldDrawLine ? 1231 : 1237;
        h *= 1000003;
        h ^= shouldDrawArea ? 1231 : 1237;
        h *= 1000003;
        h ^= Arrays.hashCode(pointColors);
        h *= 1000003;
        h ^= Arrays.hashCode(pointInnerColors);
        h *= 1000003;
        h ^= Arrays.hashCode(pointRadii);
        h *= 1000003;
        h ^= Arrays.hashCode(pointInnerRadii);
        h *= 1000003;
        h ^= shouldDrawPoints ? 1231 : 1237;
        h *= 1000003;
        // The last property is xored in with no multiply after it.
        h ^= shouldDrawInnerPoints ? 1231 : 1237;
        return h;
    }

    /**
     * Lists every property by name, formatting arrays with Arrays.toString so their contents
     * appear rather than identity hashes, e.g. gradientLocations=[0.0, 1.0].
     */
    @Override
    public String toString() {
        return "LineStyleValuesForRendering{lineColor=" + lineColor
                + ", lineColorBelowBaseline=" + lineColorBelowBaseline
                + ", fillColor=" + fillColor
                + ", fillColorBelowBaseline=" + fillColorBelowBaseline
                + ", fillGradientColor=" + fillGradientColor
                + ", fillGradientBelowBaseline=" + fillGradientBelowBaseline
                + ", lineWidth=" + lineWidth
                + ", gradientStopsCount=" + gradientStopsCount
                + ", gradientColors=" + Arrays.toString(gradientColors)
                + ", gradientLocations=" + Arrays.toString(gradientLocations)
                + ", gradientDirection=" + gradientDirection
                + ", lineDashes=" + Arrays.toString(lineDashes)
                + ", shouldDrawLine=" + shouldDrawLine
                + ", shouldDrawArea=" + shouldDrawArea
                + ", pointColors=" + Arrays.toString(pointColors)
                + ", pointInnerColors=" + Arrays.toString(pointInnerColors)
                + ", pointRadii=" + Arrays.toString(pointRadii)
                + ", pointInnerRadii=" + Arrays.toString(pointInnerRadii)
                + ", shouldDrawPoints=" + shouldDrawPoints
                + ", shouldDrawInnerPoints=" + shouldDrawInnerPoints
                + "}";
    }

    /**
     * Collects properties one setter at a time, with null meaning not set yet; build() turns a
     * complete set into an immutable LineStyleValuesForRendering. Setters may be called in any
     * order and repeated, and the last value set wins.
     */
    static final class Builder extends LineStyleValues.Builder {

        /**
         * Wrapper types rather than primitives, so an unset int or boolean can be told apart from
         * a set 0 or false.
         */
        private Integer lineColor;
        private Integer lineColorBelowBaseline;
        private Integer fillColor;
        private Integer fillColorBelowBaseline;
        private Integer fillGradientColor;
        private Integer fillGradientBelowBaseline;
        private Float lineWidth;
        private Integer gradientStopsCount;
        /**
         * Arrays are held by reference until build() passes them on.
         */
        private int[] gradientColors;
        private float[] gradientLocations;
        private Integer gradientDirection;
        private float[] lineDashes;
        private Boolean shouldDrawLine;
        private Boolean shouldDrawArea;
        private int[] pointColors;
        private int[] pointInnerColors;
        private float[] pointRadii;
        private float[] pointInnerRadii;
        private Boolean shouldDrawPoints;
        private Boolean shouldDrawInnerPoints;

        /**
         * Checks all twenty properties before failing, so one exception names every missing one.
         * For example, a builder with only lineWidth and pointRadii unset throws
         * IllegalStateException with the message Missing required properties: lineWidth
         * pointRadii.
         */
        @Override
        public LineStyleValues build() {
            // Each missing name is appended with a leading space, so after the colon the message
            // reads as a space-separated list in declaration order.
            String missing = "";
            if (lineColor == null) {
                missing += " lineColor";
            }
            if (lineColorBelowBaseline == null) {
                missing += " lineColorBelowBaseline";
            }
            if (fillColor == null) {
                missing += " fillColor";
            }
            if (fillColorBelowBaseline == null) {
                missing += " fillColorBelowBaseline";
            }
            if (fillGradientColor == null) {
                missing += " fillGradientColor";
            }
            if (fillGradientBelowBaseline == null) {
                missing += " fillGradientBelowBaseline";
            }
            if (lineWidth == null) {
                missing += " lineWidth";
            }
            if (gradientStopsCount == null) {
                missing += " gradientStopsCount";
            }
            if (gradientColors == null) {
                missing += " gradientColors";
            }
            if (gradientLocations == null) {
                missing += " gradientLocations";
            }
            if (gradientDirection == null) {
                missing += " gradientDirection";
            }
            if (lineDashes == null) {
                missing += " lineDashes";
            }
            if (shouldDrawLine == null) {
                missing += " shouldDrawLine";
            }
            if (shouldDrawArea == null) {
                missing += " shouldDrawArea";
            }
            if (pointColors == null) {
                missing += " pointColors";
            }
            if (pointInnerColors == null) {
                missing += " pointInnerColors";
            }
            if (pointRadii == null) {
                missing += " pointRadii";
            }
            if (pointInnerRadii == null) {
                missing += " pointInnerRadii";
            }
            if (shouldDrawPoints == null) {
                missing += " shouldDrawPoints";
            }
            if (shouldDrawInnerPoints == null) {
                missing += " shouldDrawInnerPoints";
            }
            // An empty string means nothing was missing. build() resets no field, so calling it
            // again yields another instance sharing the same arrays.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing the wrapper fields here cannot throw, because each one was checked non-null
            // above.
            return new LineStyleValuesForRendering(
                    lineColor,
                    lineColorBelowBaseline,
                    fillColor,
                    fillColorBelowBaseline,
                    fillGradientColor,
                    fillGradientBelowBaseline,
                    lineWidth,
                    gradientStopsCount,
                    gradientColors,
                    gradientLocations,
                    gradientDirection,
                    lineDashes,
                    shouldDrawLine,
                    shouldDrawArea,
                    pointColors,
                    pointInnerColors,
                    pointRadii,
                    pointInnerRadii,
                    shouldDrawPoints,
                    shouldDrawInnerPoints);
        }

        /**
         * Each setter stores its value and returns this builder for chaining; calling it again
         * overwrites the earlier value.
         */
        @Override
        public LineStyleValues.Builder setLineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        @Override
        public LineStyleValues.Builder setLineColorBelowBaseline(int lineColorBelowBaseline) {
            this.lineColorBelowBaseline = lineColorBelowBaseline;
            return this;
        }

        @Override
        public LineStyleValues.Builder setFillColor(int fillColor) {
            this.fillColor = fillColor;
            return this;
        }

        @Override
        public LineStyleValues.Builder setFillColorBelowBaseline(int fillColorBelowBaseline) {
            this.fillColorBelowBaseline = fillColorBelowBaseline;
            return this;
        }

        @Override
        public LineStyleValues.Builder setFillGradientColor(int fillGradientColor) {
            this.fillGradientColor = fillGradientColor;
            return this;
        }

        @Override
        public LineStyleValues.Builder setFillGradientBelowBaseline(int fillGradientBelowBaseline) {
            this.fillGradientBelowBaseline = fillGradientBelowBaseline;
            return this;
        }

        @Override
        public LineStyleValues.Builder setGradientStopsCount(int gradientStopsCount) {
            this.gradientStopsCount = gradientStopsCount;
            return this;
        }

        @Override
        public LineStyleValues.Builder setGradientDirection(int gradientDirection) {
            this.gradientDirection = gradientDirection;
            return this;
        }

        /**
         * Array setters accept null, which leaves the property counted as missing when build()
         * runs.
         */
        @Override
        public LineStyleValues.Builder setGradientColors(int[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        @Override
        public LineStyleValues.Builder setPointColors(int[] pointColors) {
            this.pointColors = pointColors;
            return this;
        }

        @Override
        public LineStyleValues.Builder setPointInnerColors(int[] pointInnerColors) {
            this.pointInnerColors = pointInnerColors;
            return this;
        }

        @Override
        public LineStyleValues.Builder setLineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        @Override
        public LineStyleValues.Builder setGradientLocations(float[] gradientLocations) {
            this.gradientLocations = gradientLocations;
            return this;
        }

        @Override
        public LineStyleValues.Builder setLineDashes(float[] lineDashes) {
            this.lineDashes = lineDashes;
            return this;
        }

        @Override
        public LineStyleValues.Builder setPointRadii(float[] pointRadii) {
            this.pointRadii = pointRadii;
            return this;
        }

        @Override
        public LineStyleValues.Builder setPointInnerRadii(float[] pointInnerRadii) {
            this.pointInnerRadii = pointInnerRadii;
            return this;
        }

        @Override
        public LineStyleValues.Builder setShouldDrawLine(boolean shouldDrawLine) {
            this.shouldDrawLine = shouldDrawLine;
            return this;
        }

        @Override
        public LineStyleValues.Builder setShouldDrawArea(boolean shouldDrawArea) {
            this.shouldDrawArea = shouldDrawArea;
            return this;
        }

        @Override
        public LineStyleValues.Builder setShouldDrawPoints(boolean shouldDrawPoints) {
            this.shouldDrawPoints = shouldDrawPoints;
            return this;
        }

        @Override
        public LineStyleValues.Builder setShouldDrawInnerPoints(boolean shouldDrawInnerPoints) {
            this.shouldDrawInnerPoints = shouldDrawInnerPoints;
            return this;
        }
    }
}
