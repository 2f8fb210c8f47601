package com.welnevo.gambit.misc;

import java.util.HashMap;

/**
 * Collects the maximum value of each data source over fixed-size time buckets.
 */
public class MaxSummarizer {
    /**
     * Starts at 0 with bucketSize 0, so the first call with a nonzero interval always resets
     * collection.
     */
    private double nextBoundary;

    private double bucketSize;

    private Double bucketTime = null;

    private final HashMap<String, Double> emittedMaxima = new HashMap<>();
    private final HashMap<String,Double> pendingMaxima = new HashMap<>();


    /**
     * Adds a sample to the current bucket and emits the bucket's maxima once the sample time
     * reaches the next bucket boundary.
     *
     * @param sample    new sample
     * @param time      time of the new sample
     * @param pInterval duration of each "bucket"
     * @return true when a bucket was completed and its maxima emitted
     */
    public boolean addSamples(HashMap<String, Double> sample, double time, double pInterval) {


        // Start of the sample's bucket, e.g. time 125 with interval 60 gives 120.
        double bucketTime = Math.floor(time / pInterval) * pInterval;
        boolean windowChanged = time < nextBoundary - pInterval;

        if (pInterval != bucketSize || windowChanged) {
            // Bucket size changed or time went backwards: restart collecting.
            pendingMaxima.clear();
            nextBoundary = bucketTime + pInterval;
            bucketSize = pInterval;
        }


        // Collect maxima for each datasource:
        for (String dataSourceId : sample.keySet()) {
            double value = sample.get(dataSourceId);
            Double currentMax = pendingMaxima.get(dataSourceId);

            currentMax = currentMax == null ? value : currentMax;
            currentMax = Math.max(currentMax, value);

            pendingMaxima.put(dataSourceId, currentMax);
        }

        // The sample that reaches the boundary is folded into the bucket it closes.
        if (time >= nextBoundary) {
            // Emit the maximum sample for each data source:
            emittedMaxima.clear();
            emittedMaxima.putAll(pendingMaxima);
            this.bucketTime = bucketTime;

            // Prepare next cycle:
            pendingMaxima.clear();
            // Moves to the end of the sample's bucket: with boundary 180 and a sample at 300, the
            // next boundary is 360.
            nextBoundary = bucketTime + bucketSize;

            return true;
        }

        return false;
    }


    public HashMap<String, Double> getEmittedMaxima() {
        return emittedMaxima;
    }

    public Double getBucketTime() {
        return bucketTime;
    }
}
