/*
 * Carries one fully resolved set of bar and column drawing styles as a value object with final
 * fields: area colors, below-baseline colors, gradient colors, line colors, line widths, gradient
 * stops, corner ratios and draw flags. Instances come from the nested Builder, which is the only
 * caller of the private constructor. Callers set every property, then build() checks that none is
 * missing and passes them to the constructor, which rechecks the reference fields for null. The
 * abstract getters of BarColumnStyleValues are answered straight from those fields. equals and
 * hashCode compare the arrays by content, so two separately built styles with the same array
 * contents and equal lists match.
 */
package com.rentavan.charts;

import java.util.Arrays;
import java.util.List;

/**
 * Final, so no subclass can change how the fields are compared, hashed or printed.
 */
final class BarColumnStyleValuesForRendering extends BarColumnStyleValues {
    /**
     * The arrays are stored exactly as passed in, not copied, and the getters hand out those same
     * arrays. Writing into one after building therefore changes this style's equality and hash
     * code.
     */
    private final int[] areaColors;
    private final int[] areaColorsBelowBaseline;
    private final int[] areaColorGradients;
    private final int[] areaColorGradientsBelowBaseline;
    private final int[] lineColors;
    private final int[] lineColorsBelowBaseline;
    private final float[] lineWidths;
    private final int[] gradientStopsCounts;
    /**
     * The lists are kept by reference, like the arrays, and are compared and hashed through their
     * own equals and hashCode.
     */
    private final List<int[]> gradientColors;
    private final List<float[]> gradientLocations;
    /**
     * A plain int, so unlike the object fields it needs no null check, and any value, including 0,
     * is accepted.
     */
    private final int gradientDirection;
    private final float[] cornerRatios;
    /**
     * The two flags are stored as given; the builder keeps them boxed so that an unset flag can be
     * told apart from false.
     */
    private final boolean shouldDrawLines;
    private final boolean shouldDrawArea;

    /**
     * Private, so the nested Builder is the only route in. The null checks repeat build()'s
     * missing-property checks and guarantee every reference field is non-null. equals and hashCode
     * rely on that, because they call methods on gradientColors and gradientLocations without a
     * guard.
     */
    private BarColumnStyleValuesForRendering(int[] areaColors, int[] areaColorsBelowBaseline,
            int[] areaColorGradients, int[] areaColorGradientsBelowBaseline, int[] lineColors,
            int[] lineColorsBelowBaseline, float[] lineWidths, int[] gradientStopsCounts,
            List<int[]> gradientColors, List<float[]> gradientLocations, int gradientDirection,
            float[] cornerRatios, boolean shouldDrawLines, boolean shouldDrawArea) {
        // Each field is checked and assigned in declaration order, so the first null parameter
        // names itself in the NullPointerException message, e.g. "Null lineColors".
        if (areaColors == null) {
            throw new NullPointerException("Null areaColors");
        }
        this.areaColors = areaColors;
        if (areaColorsBelowBaseline == null) {
            throw new NullPointerException("Null areaColorsBelowBaseline");
        }
        this.areaColorsBelowBaseline = areaColorsBelowBaseline;
        if (areaColorGradients == null) {
            throw new NullPointerException("Null areaColorGradients");
        }
        this.areaColorGradients = areaColorGradients;
        if (areaColorGradientsBelowBaseline == null) {
            throw new NullPointerException("Null areaColorGradientsBelowBaseline");
        }
        this.areaColorGradientsBelowBaseline = areaColorGradientsBelowBaseline;
        if (lineColors == null) {
            throw new NullPointerException("Null lineColors");
        }
        this.lineColors = lineColors;
        if (lineColorsBelowBaseline == null) {
            throw new NullPointerException("Null lineColorsBelowBaseline");
        }
        this.lineColorsBelowBaseline = lineColorsBelowBaseline;
        if (lineWidths == null) {
            throw new NullPointerException("Null lineWidths");
        }
        this.lineWidths = lineWidths;
        if (gradientStopsCounts == null) {
            throw new NullPointerException("Null gradientStopsCounts");
        }
        this.gradientStopsCounts = gradientStopsCounts;
        if (gradientColors == null) {
            throw new NullPointerException("Null gradientColors");
        }
        this.gradientColors = gradientColors;
        if (gradientLocations == null) {
            throw new NullPointerException("Null gradientLocations");
        }
        this.gradientLocations = gradientLocations;
        this.gradientDirection = gradientDirection;
        if (cornerRatios == null) {
            throw new NullPointerException("Null cornerRatios");
        }
        this.cornerRatios = cornerRatios;
        this.shouldDrawLines = shouldDrawLines;
        this.shouldDrawArea = shouldDrawArea;
    }

    /**
     * Every getter returns the stored field itself, so a caller sees the exact arrays and lists
     * that equals and hashCode read.
     */
    @Override
    int[] getAreaColors() {
        return areaColors;
    }

    @Override
    int[] getAreaColorsBelowBaseline() {
        return areaColorsBelowBaseline;
    }

    @Override
    int[] getAreaColorGradients() {
        return areaColorGradients;
    }

    @Override
    int[] getAreaColorGradientsBelowBaseline() {
        return areaColorGradientsBelowBaseline;
    }

    @Override
    int[] getLineColors() {
        return lineColors;
    }

    @Override
    int[] getLineColorsBelowBaseline() {
        return lineColorsBelowBaseline;
    }

    @Override
    float[] getLineWidths() {
        return lineWidths;
    }

    @Override
    int[] getGradientStopsCounts() {
        return gradientStopsCounts;
    }

    @Override
    List<int[]> getGradientColors() {
        return gradientColors;
    }

    @Override
    List<float[]> getGradientLocations() {
        return gradientLocations;
    }

    @Override
    int getGradientDirection() {
        return gradientDirection;
    }

    @Override
    float[] getCornerRatios() {
        return cornerRatios;
    }

    @Override
    boolean getShouldDrawLines() {
        return shouldDrawLines;
    }

    @Override
    boolean getShouldDrawArea() {
        return shouldDrawArea;
    }

    /**
     * Arrays.toString prints the contents of each array, while the two lists are printed by their
     * own toString.
     */
    @Override
    public String toString() {
        return "BarColumnStyleValuesForRendering{areaColors=" + Arrays.toString(areaColors)
                + ", areaColorsBelowBaseline=" + Arrays.toString(areaColorsBelowBaseline)
                + ", areaColorGradients=" + Arrays.toString(areaColorGradients)
                + ", areaColorGradientsBelowBaseline=" + Arrays.toString(areaColorGradientsBelowBaseline)
                + ", lineColors=" + Arrays.toString(lineColors)
                + ", lineColorsBelowBaseline=" + Arrays.toString(lineColorsBelowBaseline)
                + ", lineWidths=" + Arrays.toString(lineWidths)
                + ", gradientStopsCounts=" + Arrays.toString(gradientStopsCounts)
                + ", gradientColors=" + gradientColors
                + ", gradientLocations=" + gradientLocations
                + ", gradientDirection=" + gradientDirection
                + ", cornerRatios=" + Arrays.toString(cornerRatios)
                + ", shouldDrawLines=" + shouldDrawLines
                + ", shouldDrawArea=" + shouldDrawArea + "}";
    }

    /**
     * Accepts any BarColumnStyleValues, not only this class, so a style from another
     * implementation holding the same values counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // null and unrelated types fail instanceof and fall through to false.
        if (o instanceof BarColumnStyleValues) {
            BarColumnStyleValues that = (BarColumnStyleValues) o;
            // Read the fields directly when the other object is of this class.
            boolean sameClass = that instanceof BarColumnStyleValuesForRendering;
            // Arrays.equals compares element by element, stopping the && chain at the first
            // mismatch. For the float arrays it uses Float bit equality, so NaN matches NaN but
            // 0.0f and -0.0f differ. The lists, direction and flags are always read through the
            // getters, even when the other object is of this class.
            return Arrays.equals(areaColors,
                    sameClass ? ((BarColumnStyleValuesForRendering) that).areaColors : that.getAreaColors())
                    && Arrays.equals(areaColorsBelowBaseline, sameClass
                            ? ((BarColumnStyleValuesForRendering) that).areaColorsBelowBaseline
                            : that.getAreaColorsBelowBaseline())
                    && Arrays.equals(areaColorGradients, sameClass
                            ? ((BarColumnStyleValuesForRendering) that).areaColorGradients
                            : that.getAreaColorGradients())
                    && Arrays.equals(areaColorGradientsBelowBaseline, sameClass
                            ? ((BarColumnStyleValuesForRendering) that).areaColorGradientsBelowBaseline
                            : that.getAreaColorGradientsBelowBaseline())
                    && Arrays.equals(lineColors,
                            sameClass ? ((BarColumnStyleValuesForRendering) that).lineColors : that.getLineColors())
                    && Arrays.equals(lineColorsBelowBaseline, sameClass
                            ? ((BarColumnStyleValuesForRendering) that).lineColorsBelowBaseline
                            : that.getLineColorsBelowBaseline())
                    && Arrays.equals(lineWidths,
                            sameClass ? ((BarColumnStyleValuesForRendering) that).lineWidths : that.getLineWidths())
                    && Arrays.equals(gradientStopsCounts, sameClass
                            ? ((BarColumnStyleValuesForRendering) that).gradientStopsCounts
                            : that.getGradientStopsCounts())
                    && gradientColors.equals(that.getGradientColors())
                    && gradientLocations.equals(that.getGradientLocations())
                    && gradientDirection == that.getGradientDirection()
                    && Arrays.equals(cornerRatios,
                            sameClass ? ((BarColumnStyleValuesForRendering) that).cornerRatios : that.getCornerRatios())
                    && shouldDrawLines == that.getShouldDrawLines()
                    && shouldDrawArea == that.getShouldDrawArea();
        }
        return false;
    }

    /**
     * Hashes each field the same way equals compares it, so equal styles hash alike. Arrays go
     * through Arrays.hashCode, the lists use their own hashCode, and the direction is mixed in as
     * its raw int.
     */
    @Override
    public int hashCode() {
        // Starts at 1; before each field the value is multiplied by the prime 1000003 and then
        // XORed with that field's hash, and int overflow simply wraps. For example, after the next
        // line h is 1000003, and an empty areaColors (Arrays.hashCode gives 1) turns it into
        // 1000003 ^ 1 = 1000002.
        int h = 1;
        h *= 1000003;
        h ^= Arrays.hashCode(areaColors);
        h *= 1000003;
        h ^= Arrays.hashCode(areaColorsBelowBaseline);
        h *= 1000003;
        h ^= Arrays.hashCode(areaColorGradients);
        h *= 1000003;
        h ^= Arrays.hashCode(areaColorGradientsBelowBaseline);
        h *= 1000003;
        h ^= Arrays.hashCode(lineColors);
        h *= 1000003;
        h ^= Arrays.hashCode(lineColorsBelowBaseline);
        h *= 1000003;
        h ^= Arrays.hashCode(lineWidths);
        h *= 1000003;
        h ^= Arrays.hashCode(gradientStopsCounts);
        h *= 1000003;
        h ^= gradientColors.hashCode();
        h *= 1000003;
        h ^= gradientLocations.hashCode();
        h *= 1000003;
        // The direction goes in as its own value, so a direction of 0 leaves h unchanged at this
        // step.
        h ^= gradientDirection;
        h *= 1000003;
        h ^= Arrays.hashCode(cornerRatios);
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h ^= shouldDrawLines ? 1231 : 1237;
        h *= 1000003;
        h ^= shouldDrawArea ? 1231 : 1237;
        return h;
    }

    /**
     * Each setter stores its argument and returns this for chaining. Properties can therefore be
     * set in any order, and a later call overwrites an earlier one before build().
     */
    static final class Builder extends BarColumnStyleValues.Builder {
        private int[] areaColors;
        private int[] areaColorsBelowBaseline;
        private int[] areaColorGradients;
        private int[] areaColorGradientsBelowBaseline;
        private int[] lineColors;
        private int[] lineColorsBelowBaseline;
        private float[] lineWidths;
        private int[] gradientStopsCounts;
        private List<int[]> gradientColors;
        private List<float[]> gradientLocations;
        /**
         * Boxed types let build() tell a property that was never set (null) apart from a set value
         * of 0 or false.
         */
        private Integer gradientDirection;
        private float[] cornerRatios;
        private Boolean shouldDrawLines;
        private Boolean shouldDrawArea;

        /**
         * Passing null here stores null, which build() then reports as missing instead of failing
         * at once.
         */
        @Override
        public BarColumnStyleValues.Builder setAreaColors(int[] areaColors) {
            this.areaColors = areaColors;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setAreaColorsBelowBaseline(int[] areaColorsBelowBaseline) {
            this.areaColorsBelowBaseline = areaColorsBelowBaseline;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setAreaColorGradients(int[] areaColorGradients) {
            this.areaColorGradients = areaColorGradients;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setAreaColorGradientsBelowBaseline(int[] areaColorGradientsBelowBaseline) {
            this.areaColorGradientsBelowBaseline = areaColorGradientsBelowBaseline;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setLineColors(int[] lineColors) {
            this.lineColors = lineColors;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setLineColorsBelowBaseline(int[] lineColorsBelowBaseline) {
            this.lineColorsBelowBaseline = lineColorsBelowBaseline;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setLineWidths(float[] lineWidths) {
            this.lineWidths = lineWidths;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setGradientStopsCounts(int[] gradientStopsCounts) {
            this.gradientStopsCounts = gradientStopsCounts;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setGradientColors(List<int[]> gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setGradientLocations(List<float[]> gradientLocations) {
            this.gradientLocations = gradientLocations;
            return this;
        }

        /**
         * Autoboxes the int into the Integer field, so any call, even with 0, marks the direction
         * as set.
         */
        @Override
        public BarColumnStyleValues.Builder setGradientDirection(int gradientDirection) {
            this.gradientDirection = gradientDirection;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setCornerRatios(float[] cornerRatios) {
            this.cornerRatios = cornerRatios;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setShouldDrawLines(boolean shouldDrawLines) {
            this.shouldDrawLines = shouldDrawLines;
            return this;
        }

        @Override
        public BarColumnStyleValues.Builder setShouldDrawArea(boolean shouldDrawArea) {
            this.shouldDrawArea = shouldDrawArea;
            return this;
        }

        /**
         * Collects every unset property before failing, so a single exception names them all. The
         * method can be called again, and each successful call makes a new instance sharing the
         * same arrays and lists.
         */
        @Override
        public BarColumnStyleValues build() {
            // Names are appended with a leading space; e.g. unset lineWidths and cornerRatios give
            // the message "Missing required properties: lineWidths cornerRatios".
            String missing = "";
            if (this.areaColors == null) {
                missing += " areaColors";
            }
            if (this.areaColorsBelowBaseline == null) {
                missing += " areaColorsBelowBaseline";
            }
            if (this.areaColorGradients == null) {
                missing += " areaColorGradients";
            }
            if (this.areaColorGradientsBelowBaseline == null) {
                missing += " areaColorGradientsBelowBaseline";
            }
            if (this.lineColors == null) {
                missing += " lineColors";
            }
            if (this.lineColorsBelowBaseline == null) {
                missing += " lineColorsBelowBaseline";
            }
            if (this.lineWidths == null) {
                missing += " lineWidths";
            }
            if (this.gradientStopsCounts == null) {
                missing += " gradientStopsCounts";
            }
            if (this.gradientColors == null) {
                missing += " gradientColors";
            }
            if (this.gradientLocations == null) {
                missing += " gradientLocations";
            }
            if (this.gradientDirection == null) {
                missing += " gradientDirection";
            }
            if (this.cornerRatios == null) {
                missing += " cornerRatios";
            }
            if (this.shouldDrawLines == null) {
                missing += " shouldDrawLines";
            }
            if (this.shouldDrawArea == null) {
                missing += " shouldDrawArea";
            }

            // An empty string means every property was set. The constructor's null checks then
            // pass, and unboxing gradientDirection and the two flags cannot throw.
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new BarColumnStyleValuesForRendering(
                    this.areaColors,
                    this.areaColorsBelowBaseline,
                    this.areaColorGradients,
                    this.areaColorGradientsBelowBaseline,
                    this.lineColors,
                    this.lineColorsBelowBaseline,
                    this.lineWidths,
                    this.gradientStopsCounts,
                    this.gradientColors,
                    this.gradientLocations,
                    this.gradientDirection,
                    this.cornerRatios,
                    this.shouldDrawLines,
                    this.shouldDrawArea);
        }
    }
}
