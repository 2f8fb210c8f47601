/*
 * Turns domain-axis motion changes into a delayed DomainAxisMotionStoppedEvent. On GESTURE or
 * STOPPED it reads the fragment's displayed range, un-negates it, stores a new event in
 * pendingEvent and reschedules AxisFragmentNotifyTask 150 ms later on the chart view. A burst of
 * changes therefore ends in one run carrying the latest event; other motion states are ignored.
 */
package com.welnevo.gambit.fragment.chart;

import com.welnevo.gambit.events.DomainAxisMotionStoppedEvent;
import com.rentavan.charts.Axis;
import com.rentavan.charts.NumberRange;
import com.rentavan.charts.ShinobiChart;

class AxisFragmentMotionListener implements ShinobiChart.OnAxisMotionStateChangeListener {

    final AxisFragment fragment;
    final Runnable delayedNotifier;
    /**
     * Overwritten on each qualifying change and read by AxisFragmentNotifyTask; null until the
     * first one.
     */
    DomainAxisMotionStoppedEvent pendingEvent;

    AxisFragmentMotionListener(AxisFragment fragment) {
        this.fragment = fragment;
        this.delayedNotifier = new AxisFragmentNotifyTask(this);
    }

    @Override
    public void onAxisMotionStateChange(Axis axis) {
        switch (axis.getMotionState()) {
            case GESTURE:
            case STOPPED:
                NumberRange range = AxisFragment.getDisplayedRangeOf(this.fragment);

                // The range is null when the fragment's domain axis is not set up.
                if(range == null) {
                    return;
                }

                double min = range.getMinimum() * -1;
                double max = range.getMaximum() * -1;

                if (!fragment.isDetached()) {
                    this.pendingEvent = new DomainAxisMotionStoppedEvent(fragment, axis.getMotionState(), min, max);
                    // Removing the pending callback before posting restarts the 150 ms wait, so
                    // only the last change in a quick series is delivered.
                    AxisFragment.getChartView(fragment).removeCallbacks(delayedNotifier);
                    AxisFragment.getChartView(fragment).postDelayed(delayedNotifier, 150);
                }
                break;

            default:
                break;
        }
    }
}
