/*
 * Holds an immutable, fully resolved set of OHLC style arrays behind the OhlcStyleValues getters:
 * colors, gradient colors, trunk widths and arm widths. Instances come only from the nested
 * Builder, which rejects unset arrays before calling the private constructor. equals, hashCode and
 * toString all work on array contents, while the arrays themselves are stored by reference, not
 * copied.
 */
package com.rentavan.charts;

import java.util.Arrays;

/**
 * Class used only internally to store all the fully filled
 * ohlc style values the renderer is interested in
 */
final class OhlcStyleValuesForRendering extends OhlcStyleValues {

    private final int[] colors;
    private final int[] gradientColors;
    private final float[] trunkWidths;
    private final float[] armWidths;

    /**
     * Private and reached only through build(). Throws NullPointerException for the first null
     * argument in parameter order, naming it.
     */
    private OhlcStyleValuesForRendering(int[] colors, int[] gradientColors, float[] trunkWidths,
                                        float[] armWidths) {
        if (colors == null) {
            throw new NullPointerException("Null colors");
        }
        this.colors = colors;
        if (gradientColors == null) {
            throw new NullPointerException("Null gradientColors");
        }
        this.gradientColors = gradientColors;
        if (trunkWidths == null) {
            throw new NullPointerException("Null trunkWidths");
        }
        this.trunkWidths = trunkWidths;
        if (armWidths == null) {
            throw new NullPointerException("Null armWidths");
        }
        this.armWidths = armWidths;
    }

    /**
     * Returns the stored array itself, so writes by the caller show up in this object and in its
     * hash code.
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
    float[] getTrunkWidths() {
        return trunkWidths;
    }

    @Override
    float[] getArmWidths() {
        return armWidths;
    }

    /**
     * Matches any OhlcStyleValues whose four arrays equal these element by element. The arrays are
     * read straight from the fields when the other object is this class, otherwise through its
     * getters. Float arrays compare like Float.equals, so NaN widths match each other but 0.0f and
     * -0.0f do not.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof OhlcStyleValues) {
            OhlcStyleValues that = (OhlcStyleValues) o;
            // Read the arrays directly when the other object is of this class
            boolean sameClass = that instanceof OhlcStyleValuesForRendering;
            return Arrays.equals(colors, sameClass
                            ? ((OhlcStyleValuesForRendering) that).colors : that.getColors())
                    && Arrays.equals(gradientColors, sameClass
                            ? ((OhlcStyleValuesForRendering) that).gradientColors : that.getGradientColors())
                    && Arrays.equals(trunkWidths, sameClass
                            ? ((OhlcStyleValuesForRendering) that).trunkWidths : that.getTrunkWidths())
                    && Arrays.equals(armWidths, sameClass
                            ? ((OhlcStyleValuesForRendering) that).armWidths : that.getArmWidths());
        }
        return false;
    }

    /**
     * Uses the same xor-then-multiply folding by 1000003 over the four array content hashes, in
     * the order equals uses, with no multiply after the last xor; content-equal arrays therefore
     * give equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 1000003;
        h ^= Arrays.hashCode(colors);
        h *= 1000003;
        h ^= Arrays.hashCode(gradientColors);
        h *= 1000003;
        h ^= Arrays.hashCode(trunkWidths);
        h *= 1000003;
        h ^= Arrays.hashCode(armWidths);
        return h;
    }

    /**
     * Prints each array's contents via Arrays.toString.
     */
    @Override
    public String toString() {
        return "OHLCStyleValuesForRendering{colors=" + Arrays.toString(colors)
                + ", gradientColors=" + Arrays.toString(gradientColors)
                + ", trunkWidths=" + Arrays.toString(trunkWidths)
                + ", armWidths=" + Arrays.toString(armWidths)
                + "}";
    }

    /**
     * Null fields mean unset, and setters return this and overwrite earlier values. build()
     * reports every missing array at once, e.g. Missing required properties: colors armWidths when
     * only those two were never set.
     */
    static final class Builder extends OhlcStyleValues.Builder {

        private int[] colors;
        private int[] gradientColors;
        private float[] trunkWidths;
        private float[] armWidths;

        @Override
        public OhlcStyleValues build() {
            String missing = "";
            if (colors == null) {
                missing += " colors";
            }
            if (gradientColors == null) {
                missing += " gradientColors";
            }
            if (trunkWidths == null) {
                missing += " trunkWidths";
            }
            if (armWidths == null) {
                missing += " armWidths";
            }

            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }

            // All four arrays are non-null here, so the constructor's own null checks cannot fire
            // on this path.
            return new OhlcStyleValuesForRendering(
                    colors,
                    gradientColors,
                    trunkWidths,
                    armWidths
            );
        }

        @Override
        public OhlcStyleValues.Builder setTrunkWidths(float[] trunkWidths) {
            this.trunkWidths = trunkWidths;
            return this;
        }

        @Override
        public OhlcStyleValues.Builder setArmWidths(float[] armWidths) {
            this.armWidths = armWidths;
            return this;
        }

        @Override
        public OhlcStyleValues.Builder setColors(int[] colors) {
            this.colors = colors;
            return this;
        }

        @Override
        public OhlcStyleValues.Builder setGradientColors(int[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }
    }
}
