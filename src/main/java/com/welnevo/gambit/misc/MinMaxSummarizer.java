package com.welnevo.gambit.misc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Data summarization algorithm that summarizes data over a given interval.
 */
public class MinMaxSummarizer {

    private final HashMap<String, Double> summarizedValues;
    private final HashMap<String, Double> pendingValues;
    private Double lastSummarizedTimestamp = null;
    private double windowEnd;
    private double windowSize;

    public MinMaxSummarizer() {
        summarizedValues = new HashMap<String, Double>();
        pendingValues = new HashMap<String, Double>();
    }

    /**
     * Returns true when this sample closes the current window, and the summarized values are then
     * replaced. A key is kept as a running max unless its mode is "min", in any letter case.
     */
    public boolean accumulate(HashMap<String, Double> values, double timestamp, double interval, HashMap<String, String> summarizeModes) {
        boolean newValueAvailable = false;

        // Get starting point for the window
        double windowStart = Math.floor(timestamp / interval) * interval;
        // True when the sample falls before the start of the current window.
        boolean windowDidShift = timestamp < (windowEnd - interval);

        // If the interval changed or the data point lies before the current window, reset the window
        if (interval != windowSize || windowDidShift) {
            windowEnd = windowStart + interval;
            windowSize = interval;
            pendingValues.clear();
        }

        // Find min and max in window
        for (String key : values.keySet()) {
            double value = values.get(key);
            String mode = summarizeModes.get(key);
            boolean isMinimum = mode != null && mode.toLowerCase().equals("min");
            Double previousValue = pendingValues.get(key);

            if (isMinimum) {
                value = previousValue == null ? value : Math.min(previousValue, value);
            } else {
                value = previousValue == null ? value : Math.max(previousValue, value);
            }

            pendingValues.put(key, value);
        }

        // Now that the pending values have been updated, check if the window is closed
        if (timestamp >= windowEnd) {
            summarizedValues.clear();
            summarizedValues.putAll(pendingValues);
            lastSummarizedTimestamp = windowStart;
            newValueAvailable = true;
            pendingValues.clear();
            windowEnd = windowStart + windowSize;
        }

        return newValueAvailable;
    }

    /**
     * Returns the start of the last summarized window, or null if nothing has been summarized yet.
     */
    @Nullable
    public Double getLastSummarizedTimestamp() {
        return lastSummarizedTimestamp;
    }

    /**
     * Returns a dictionary of summarized values using the min-max summarization technique.
     */
    @NonNull
    public HashMap<String, Double> getLastSummarizedValues() {
        // Returns the live map, which is cleared and refilled each time a window closes.
        return summarizedValues;
    }
}
