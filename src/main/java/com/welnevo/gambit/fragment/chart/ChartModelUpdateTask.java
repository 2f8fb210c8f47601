/*
 * Packs the inputs for adding one real-time point to a chart into final fields. Running the task
 * passes them unchanged to the static ChartModel.addRealTimePointTo.
 */
package com.welnevo.gambit.fragment.chart;

import com.welnevo.gambit.adapters.DomainDataAdapter;
import com.welnevo.gambit.model.ConfiguredTrace;
import com.welnevo.gambit.model.RealTimeTrace;
import com.welnevo.gambit.model.SummarizedRealTimeDrillingData;

/**
 * A container for prepping model updates so they can be performed at any time
 */
public final class ChartModelUpdateTask implements Runnable {

    /**
     * These fields hold references to the objects, not copies, so changes made to those objects
     * before run() are seen when the point is added.
     */
    public final DomainDataAdapter adapter;
    public final ChartModel model;
    public final SummarizedRealTimeDrillingData summary;
    public final ConfiguredTrace trace;
    public final RealTimeTrace realTimeTrace;
    /**
     * A primitive double, so this value is fixed when the task is constructed.
     */
    public final double value;

    public ChartModelUpdateTask(ChartModel model, DomainDataAdapter adapter, ConfiguredTrace trace, RealTimeTrace realTimeTrace, SummarizedRealTimeDrillingData summary, double value) {
        this.model = model;
        this.adapter = adapter;
        this.trace = trace;
        this.realTimeTrace = realTimeTrace;
        this.summary = summary;
        this.value = value;
    }

    @Override
    public final void run() {
        ChartModel.addRealTimePointTo(model, adapter, trace, realTimeTrace, summary, value);
    }
}
