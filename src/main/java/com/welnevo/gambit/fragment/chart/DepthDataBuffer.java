/*
 * Stores two independent sorted lookups, value by depth and depth by value, which putValue and
 * putDepth fill separately and reset clears together. Lookups return the stored value at the
 * nearest depth, inclusive sub-ranges of either map, or the pair of depths whose values bracket a
 * requested value range.
 */
package com.welnevo.gambit.fragment.chart;

import com.welnevo.gambit.App;
import com.welnevo.gambit.helpers.GenericInterval;
import com.rentavan.charts.NumberRange;

import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.NotImplementedException;

public class DepthDataBuffer {
    final TreeMap valueByDepth;
    final TreeMap depthByValue;

    public DepthDataBuffer() {
        App.inject(this);
        valueByDepth = new TreeMap();
        depthByValue = new TreeMap();
    }

    /**
     * Picks the closer of the neighbouring keys, preferring the higher one on a tie. Example: with
     * keys 10 and 20, query 15 returns 20 and query 12 returns 10. Returns null only when the map
     * is empty.
     */
    private Double nearestKey(Double depth) {
        Double high = (Double) valueByDepth.ceilingKey(depth);
        Double low = (Double) valueByDepth.floorKey(depth);

        if (high != null && low != null)
            return (high - depth) > (depth - low) ? low : high;
        else if (high == null && low != null)
            return low;
        else if (high != null)
            return high;
        else
            return null;
    }

    public NavigableMap subMapByValue(NumberRange r) {
        // Bounds are inclusive and the result is a view backed by the map; TreeMap throws
        // IllegalArgumentException when the minimum exceeds the maximum.
        return depthByValue.subMap(r.getMinimum(), true, r.getMaximum(), true);
    }

    public Double getValue(Double d) {
        return getNearestValue(d);
    }

    public NavigableMap subMapByDepth(NumberRange r) {
        return valueByDepth.subMap(r.getMinimum(), true, r.getMaximum(), true);
    }

    public Double interpolate(double depth) {
        throw new NotImplementedException("Not yet implemented.");
    }

    public GenericInterval findBracketingDepths(double min, double max) {
        // With fewer than two entries the result is null.
        if (valueByDepth.size() > 1) {

            // If both the min and max are less than the value
            // at the first key, we do not have this data.
            if (min < (Double) valueByDepth.get(valueByDepth.firstKey()))
                if (max < (Double) valueByDepth.get(valueByDepth.firstKey()))
                    return null;

            // If both the min and max exceed the value at the
            // last key, we do not have this data; return null.
            if (min > (Double) valueByDepth.get(valueByDepth.lastKey()))
                if (max > (Double) valueByDepth.get(valueByDepth.lastKey()))
                    return null;

            // Walking depths in ascending order, a becomes the depth just before the first one
            // whose value exceeds min, and b becomes the first depth whose value reaches max. The
            // entry that sets a is not tested for b. Each defaults to the first or last key if not
            // found. Example: values 10, 20, 30 and 40 at depths 1 to 4, with min 15 and max 35,
            // give a = 1 and b = 4.
            Set depths = valueByDepth.keySet();
            Double a = (Double) valueByDepth.firstKey();
            Double b = (Double) valueByDepth.lastKey();
            boolean haveA = false;
            boolean haveB = false;

            Double lastCheckedDepth = (Double) valueByDepth.firstKey(); // Start with the first value.
            for (Double checkedDepth : (Set<Double>) depths) {
                // Get our starting value
                if (!haveA && (Double) valueByDepth.get(checkedDepth) > min) {

                    a = lastCheckedDepth;
                    haveA = true;
                    continue;

                }
                // Get our ending value
                if (!haveB && (Double) valueByDepth.get(checkedDepth) >= max) {
                    b = checkedDepth;
                    haveB = true;
                }

                // Continue only until we have both A and B
                if (haveA && haveB)
                    break;

                // Set checked depth value
                lastCheckedDepth = checkedDepth;
            }

            return new GenericInterval(a, b);
        }

        return null;
    }

    public Set depthsInRange(NumberRange range) {
        // Inclusive on both ends; the key set is a view backed by the map.
        return valueByDepth.subMap(range.getMinimum(), true, range.getMaximum(), true).keySet();
    }

    public Double getNearestValue(Double depth) {
        Double key = nearestKey(depth);
        if (key != null) {
            return (Double) valueByDepth.get(key);
        } else {
            return null;
        }
    }

    public void putValue(Double depth, Double value) {
        valueByDepth.put(depth, value);
    }

    public void putDepth(Double value, Double depth) {
        depthByValue.put(value, depth);
    }

    public void reset() {
        valueByDepth.clear();
        depthByValue.clear();
    }
}
