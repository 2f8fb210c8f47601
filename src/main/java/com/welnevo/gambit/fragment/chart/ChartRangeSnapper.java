/*
 * Picks a fixed chart extent and grid spacing for a requested range. snapRange measures the width
 * max - min, and findRule binary-searches either the time table or the value table, both sorted by
 * ascending extent, for the smallest extent not below that width. The chosen extent is then
 * centred on the midpoint of the input. A width beyond the largest table entry falls back to that
 * largest entry.
 */
package com.welnevo.gambit.fragment.chart;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Snaps a displayed range to one of a fixed list of extents, each with its own major and minor grid line spacing.
 */

public class ChartRangeSnapper {
    /**
     * Both tables must stay sorted by ascending domain value, since findRule relies on
     * Collections.binarySearch; an entry appended out of order makes lookups undefined.
     */
    public static final List<SnapRule> timeSnapRules = new ArrayList<>();
    private static final List<SnapRule> valueSnapRules = new ArrayList<>();

    static {
        timeSnapRules.add(new SnapRule(15000, 5000, 1000));
        timeSnapRules.add(new SnapRule(60000, 15000, 5000));
        timeSnapRules.add(new SnapRule(120000, 30000, 10000));
        timeSnapRules.add(new SnapRule(180000, 60000, 15000));
        timeSnapRules.add(new SnapRule(360000, 180000, 30000));
        timeSnapRules.add(new SnapRule(900000, 360000, 60000));
        timeSnapRules.add(new SnapRule(1800000, 900000, 300000));
        timeSnapRules.add(new SnapRule(3600000, 1800000, 600000));
        timeSnapRules.add(new SnapRule(10800000, 3600000, 900000));
        timeSnapRules.add(new SnapRule(21600000, 7200000, 1800000));
        timeSnapRules.add(new SnapRule(43200000, 10800000, 3600000));
        timeSnapRules.add(new SnapRule(86400000, 21600000, 7200000));
    }

    static {
        valueSnapRules.add(new SnapRule(50, 5, 1));
        valueSnapRules.add(new SnapRule(100, 10, 5));
        valueSnapRules.add(new SnapRule(200, 10, 10));
        valueSnapRules.add(new SnapRule(300, 60, 15));
        valueSnapRules.add(new SnapRule(600, 180, 30));
        valueSnapRules.add(new SnapRule(1500, 360, 60));
        valueSnapRules.add(new SnapRule(3000, 900, 300));
        valueSnapRules.add(new SnapRule(10000, 1800, 600));
        valueSnapRules.add(new SnapRule(30000, 3600, 900));
        valueSnapRules.add(new SnapRule(60000, 7200, 1800));
    }

    public static SnapRange snapRange(double min, double max, boolean isTime) {
        // Example: min 0 and max 100000 with isTime give a width of 100000, which lands on the
        // 120000 time rule, so the result runs from -10000 to 110000 with spacings 30000 and
        // 10000.
        SnapRule rule = findRule(max - min, isTime ? timeSnapRules : valueSnapRules);
        double center = (max + min) / 2;
        return new SnapRange(center - (rule.getDomainValue() / 2), center + (rule.getDomainValue() / 2), rule.getMajorSpacing(), rule.getMinorSpacing());
    }

    public static SnapRule findRule(double extent, List<SnapRule> rules) {
        // The probe rule carries only the width; its zero spacings play no part, because the
        // comparator looks at domain values alone.
        int index = Collections.binarySearch(rules, new SnapRule(extent, 0, 0), (o1, o2) -> compareDomainValues(o1, o2));
        // A miss returns -(insertion point) - 1, so abs(index) - 1 is the index of the first
        // larger rule. The clamp keeps a width past the last rule on the last rule, and a zero or
        // negative width on the first. Example: width 100000 in the time table gives -3, then
        // index 2, the 120000 rule. An exact match such as 60000 returns its own index.
        if (index < 0)
            index = Math.max(Math.min(Math.abs(index) - 1, rules.size() - 1), 0);
        return rules.get(index);
    }

    /**
     * Orders rules by domain value only, returning -1, 0 or 1; equal extents compare as equal.
     */
    private static int compareDomainValues(SnapRule o1, SnapRule o2) {
        if (SnapRule.domainValueOf(o1) < SnapRule.domainValueOf(o2))
            return -1;
        else if (SnapRule.domainValueOf(o1) > SnapRule.domainValueOf(o2))
            return 1;
        else
            return 0;
    }

    public static class SnapRule {
        private final double domainValue;
        private final double majorSpacing;
        private final double minorSpacing;

        static double domainValueOf(SnapRule rule) {
            return rule.domainValue;
        }

        public double getDomainValue() {
            return domainValue;
        }

        public double getMajorSpacing() {
            return majorSpacing;
        }

        public double getMinorSpacing() {
            return minorSpacing;
        }

        /**
         * Private, so rules are built only inside ChartRangeSnapper: in the static tables and as
         * findRule's probe.
         */
        private SnapRule(double domain, double major, double minor) {
            this.domainValue = domain;
            this.majorSpacing = major;
            this.minorSpacing = minor;
        }
    }

    public static class SnapRange {
        private final double mMax;
        private final double mMajorSpacing;
        private final double mMin;
        private final double mMinorSpacing;

        public SnapRange(double min, double max, double majorSpacing, double minorSpacing) {
            mMin = min;
            mMax = max;
            mMajorSpacing = majorSpacing;
            mMinorSpacing = minorSpacing;
        }

        public double getMajorGridLineSpacing() {
            return mMajorSpacing;
        }

        public double getMax() {
            return mMax;
        }

        public double getMin() {
            return mMin;
        }

        public double getMinorGridLineSpacing() {
            return mMinorSpacing;
        }

        @NonNull
        @Override
        public String toString() {
            return "SnapRange{" +
                    "mMin=" + mMin +
                    ", mMax=" + mMax +
                    ", mMajorSpacing=" + mMajorSpacing +
                    '}';
        }
    }
}
