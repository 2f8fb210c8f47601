/*
 * Builds depth ticks for a range from the buffered samples. Consecutive samples are compared, and
 * a tick is emitted wherever the value crosses a multiple of a threshold. The tick sits at the
 * depth interpolated for the truncated value and is graded by the coarsest threshold crossed.
 * Ticks at the same bit location are merged, keeping the strongest.
 */
package com.welnevo.gambit.helpers;

import com.welnevo.gambit.fragment.chart.DepthDataBuffer;
import com.welnevo.gambit.model.DepthTick;
import com.rentavan.charts.NumberRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;

public class DepthTickCalculator {

  /**
   * Thresholds run from coarse to fine, so the first one crossed is the largest and gives the
   * highest degree.
   */
  private static final double[] thresholds = { 1000, 100, 10, 5, 1, 0.2 };

  private final DepthDataBuffer depthDataBuffer;

  public DepthTickCalculator(DepthDataBuffer depthBuffer) {
    super();
    this.depthDataBuffer = depthBuffer;
  }

  public List calculateTicks(NumberRange range, boolean includeSmallestTicks) {
    List ticks;
    // Locking the buffer keeps the three range views consistent with each other while they are
    // read.
    synchronized (depthDataBuffer) {
      ticks = new ArrayList();

      Set depthsInRange = depthDataBuffer.depthsInRange(range);
      NavigableMap pointsInRange = depthDataBuffer.subMapByValue(range);
      Map depthLookup = depthDataBuffer.subMapByDepth(range);

      double lastPointDepth = Double.NaN;
      double lastPointValue = Double.NaN;
      if (pointsInRange.size() > 0) {
        lastPointDepth = (double) pointsInRange.firstKey();
        lastPointValue = (double) pointsInRange.firstEntry().getValue();
      }

     for (Iterator i = depthsInRange.iterator(); i.hasNext();) {
        double depth = (double) i.next();

        if (!pointsInRange.containsKey(depth))
          continue;

        double value = (double) pointsInRange.get(depth);

        // The degree of change is numThresholds minus the index. With all six thresholds, crossing
        // 1000 gives 6 and crossing 0.2 gives 1.
        int numThresholds = thresholds.length - (includeSmallestTicks ? 0 : 1);
        for (int j = 0; j < numThresholds; j++) {
          double threshold = thresholds[j];
          // The 0.001 nudge lets float results just under a multiple count as reaching it. For
          // example, 99.9999999/10 gives int 10, not 9.
          if ((int) (value / threshold + 0.001) != (int) (lastPointValue / threshold + 0.001)) {
            double bitLocation = (long) value;
            // Swaps the roles of the two axes, so this returns the depth at which the value would
            // equal bitLocation between the previous sample and this one.
            double topDepth = MathHelper.interpolate(bitLocation, lastPointValue, lastPointDepth, value, depth);

            double onBottomValue = (double) depthLookup.get(depth);

            DepthTick newTick = new DepthTick(topDepth, bitLocation, (value >= onBottomValue), numThresholds - j);
            
            DepthTick lastTick = null;
            if (!ticks.isEmpty()) {
              lastTick = (DepthTick) ticks.get(ticks.size() - 1);
            }

            // Two crossings that truncate to the same location give a single tick, and the higher
            // degree wins.
            if (lastTick != null && lastTick.getBitLocation() == newTick.getBitLocation()) {
              if (lastTick.getDegreeOfChange() < newTick.getDegreeOfChange()) {
                ticks.set(ticks.size() - 1, newTick);
              }
            } else {
              ticks.add(newTick);
            }
            // Stops at the first (coarsest) threshold crossed, so each sample adds or replaces at
            // most one tick.
            break;
          }
        }

        lastPointDepth = depth;
        lastPointValue = value;
      }
    }
    return ticks;
  }
}
