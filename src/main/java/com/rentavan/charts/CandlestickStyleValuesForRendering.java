/*
 * Carries one resolved set of candlestick drawing styles as a value object with final fields:
 * colors, gradient colors, outline and stick colors, outline and stick widths, and two draw flags.
 * The nested Builder gathers the values, and build() reports any that are unset before passing
 * them to the private constructor. The constructor rechecks each array for null. Getters return
 * the stored fields, and equals and hashCode compare array contents, so separately built styles
 * with equal contents match.
 */
package com.rentavan.charts;

import java.util.Arrays;

/**
 * Final, so no subclass can change the equals and hashCode defined below.
 */
final class CandlestickStyleValuesForRendering extends CandlestickStyleValues {
    /**
     * Arrays are kept as passed, not copied; changing one after building changes this style's
     * equality and hash code.
     */
    private final int[] colors;
    private final int[] gradientColors;
    private final int[] outlineColors;
    private final int[] stickColors;
    private final float[] outlineWidths;
    private final float[] stickWidths;
    private final boolean shouldDrawOutlines;
    private final boolean shouldDrawSticks;

    /**
     * Private and reached only through Builder.build(). Each array is null-checked and assigned in
     * declaration order, so the first null parameter names itself in the message, e.g. "Null
     * stickColors".
     */
    private CandlestickStyleValuesForRendering(int[] colors, int[] gradientColors, int[] outlineColors,
            int[] stickColors, float[] outlineWidths, float[] stickWidths, boolean shouldDrawOutlines,
            boolean shouldDrawSticks) {
        if (colors == null) {
            throw new NullPointerException("Null colors");
        }
        this.colors = colors;
        if (gradientColors == null) {
            throw new NullPointerException("Null gradientColors");
        }
        this.gradientColors = gradientColors;
        if (outlineColors == null) {
            throw new NullPointerException("Null outlineColors");
        }
        this.outlineColors = outlineColors;
        if (stickColors == null) {
            throw new NullPointerException("Null stickColors");
        }
        this.stickColors = stickColors;
        if (outlineWidths == null) {
            throw new NullPointerException("Null outlineWidths");
        }
        this.outlineWidths = outlineWidths;
        if (stickWidths == null) {
            throw new NullPointerException("Null stickWidths");
        }
        this.stickWidths = stickWidths;
        this.shouldDrawOutlines = shouldDrawOutlines;
        this.shouldDrawSticks = shouldDrawSticks;
    }

    /**
     * Getters return the stored arrays themselves, not copies.
     */
    @Override
    int[] getColors() {
        return colors;
    }

    @Override
    int[] getGradientColors() {
        return gradientColors;
    }

    @Override
    int[] getOutlineColors() {
        return outlineColors;
    }

    @Override
    int[] getStickColors() {
        return stickColors;
    }

    @Override
    float[] getOutlineWidths() {
        return outlineWidths;
    }

    @Override
    float[] getStickWidths() {
        return stickWidths;
    }

    @Override
    boolean getShouldDrawOutlines() {
        return shouldDrawOutlines;
    }

    @Override
    boolean getShouldDrawSticks() {
        return shouldDrawSticks;
    }

    /**
     * Arrays.toString shows contents, so two styles with equal arrays and flags print identically.
     */
    @Override
    public String toString() {
        return "CandlestickStyleValuesForRendering{colors=" + Arrays.toString(colors)
                + ", gradientColors=" + Arrays.toString(gradientColors)
                + ", outlineColors=" + Arrays.toString(outlineColors)
                + ", stickColors=" + Arrays.toString(stickColors)
                + ", outlineWidths=" + Arrays.toString(outlineWidths)
                + ", stickWidths=" + Arrays.toString(stickWidths)
                + ", shouldDrawOutlines=" + shouldDrawOutlines
                + ", shouldDrawSticks=" + shouldDrawSticks + "}";
    }

    /**
     * Accepts any CandlestickStyleValues implementation. Only the array reads take the
     * direct-field shortcut; the two flags are always read through the getters.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // null and unrelated types fail instanceof and return false.
        if (o instanceof CandlestickStyleValues) {
            CandlestickStyleValues that = (CandlestickStyleValues) o;
            // Read the fields directly when the other object is of this class.
            boolean sameClass = that instanceof CandlestickStyleValuesForRendering;
            // Arrays.equals compares element by element. The float widths use bit equality, so NaN
            // matches NaN but 0.0f and -0.0f differ.
            return Arrays.equals(colors,
                    sameClass ? ((CandlestickStyleValuesForRendering) that).colors : that.getColors())
                    && Arrays.equals(gradientColors, sameClass
                            ? ((CandlestickStyleValuesForRendering) that).gradientColors
                            : that.getGradientColors())
                    && Arrays.equals(outlineColors, sameClass
                            ? ((CandlestickStyleValuesForRendering) that).outlineColors
                            : that.getOutlineColors())
                    && Arrays.equals(stickColors,
                            sameClass ? ((CandlestickStyleValuesForRendering) that).stickColors : that.getStickColors())
                    && Arrays.equals(outlineWidths, sameClass
                            ? ((CandlestickStyleValuesForRendering) that).outlineWidths
                            : that.getOutlineWidths())
                    && Arrays.equals(stickWidths,
                            sameClass ? ((CandlestickStyleValuesForRendering) that).stickWidths : that.getStickWidths())
                    && shouldDrawOutlines == that.getShouldDrawOutlines()
                    && shouldDrawSticks == that.getShouldDrawSticks();
        }
        return false;
    }

    /**
     * Hashes the same fields that equals compares: each step multiplies by 1000003, then XORs in
     * one field's hash, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        // E.g. with an empty colors array, 1 * 1000003 = 1000003, then XOR with Arrays.hashCode of
        // the empty array (1) gives 1000002.
        int h = 1;
        h *= 1000003;
        h ^= Arrays.hashCode(colors);
        h *= 1000003;
        h ^= Arrays.hashCode(gradientColors);
        h *= 1000003;
        h ^= Arrays.hashCode(outlineColors);
        h *= 1000003;
        h ^= Arrays.hashCode(stickColors);
        h *= 1000003;
        h ^= Arrays.hashCode(outlineWidths);
        h *= 1000003;
        h ^= Arrays.hashCode(stickWidths);
        h *= 1000003;
        // 1231 and 1237 match Boolean.hashCode for true and false.
        h ^= shouldDrawOutlines ? 1231 : 1237;
        h *= 1000003;
        h ^= shouldDrawSticks ? 1231 : 1237;
        return h;
    }

    /**
     * Each setter stores its argument and returns this, so calls chain in any order and a later
     * call overwrites an earlier one.
     */
    static final class Builder extends CandlestickStyleValues.Builder {
        private int[] colors;
        private int[] gradientColors;
        private int[] outlineColors;
        private int[] stickColors;
        private float[] outlineWidths;
        private float[] stickWidths;
        /**
         * Boxed so build() can tell an unset flag (null) from false.
         */
        private Boolean shouldDrawOutlines;
        private Boolean shouldDrawSticks;

        /**
         * A null argument is stored and later reported as missing by build().
         */
        @Override
        public CandlestickStyleValues.Builder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

        @Override
        public CandlestickStyleValues.Builder setGradientColors(int[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        @Override
        public CandlestickStyleValues.Builder setOutlineColors(int[] outlineColors) {
            this.outlineColors = outlineColors;
            return this;
        }

        @Override
        public CandlestickStyleValues.Builder setStickColors(int[] stickColors) {
            this.stickColors = stickColors;
            return this;
        }

        @Override
        public CandlestickStyleValues.Builder setOutlineWidths(float[] outlineWidths) {
            this.outlineWidths = outlineWidths;
            return this;
        }

        @Override
        public CandlestickStyleValues.Builder setStickWidths(float[] stickWidths) {
            this.stickWidths = stickWidths;
            return this;
        }

        @Override
        public CandlestickStyleValues.Builder setShouldDrawOutlines(boolean shouldDrawOutlines) {
            this.shouldDrawOutlines = shouldDrawOutlines;
            return this;
        }

        @Override
        public CandlestickStyleValues.Builder setShouldDrawSticks(boolean shouldDrawSticks) {
            this.shouldDrawSticks = shouldDrawSticks;
            return this;
        }

        /**
         * Lists all unset properties in one IllegalStateException. A successful call can be
         * repeated, and each result shares the builder's arrays.
         */
        @Override
        public CandlestickStyleValues build() {
            // E.g. unset stickWidths and shouldDrawSticks give "Missing required properties:
            // stickWidths shouldDrawSticks".
            String missing = "";
            if (this.colors == null) {
                missing += " colors";
            }
            if (this.gradientColors == null) {
                missing += " gradientColors";
            }
            if (this.outlineColors == null) {
                missing += " outlineColors";
            }
            if (this.stickColors == null) {
                missing += " stickColors";
            }
            if (this.outlineWidths == null) {
                missing += " outlineWidths";
            }
            if (this.stickWidths == null) {
                missing += " stickWidths";
            }
            if (this.shouldDrawOutlines == null) {
                missing += " shouldDrawOutlines";
            }
            if (this.shouldDrawSticks == null) {
                missing += " shouldDrawSticks";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Reached only when no property is missing, so unboxing the flags cannot throw and the
            // constructor's null checks pass.
            return new CandlestickStyleValuesForRendering(
                    this.colors,
                    this.gradientColors,
                    this.outlineColors,
                    this.stickColors,
                    this.outlineWidths,
                    this.stickWidths,
                    this.shouldDrawOutlines,
                    this.shouldDrawSticks);
        }
    }
}
