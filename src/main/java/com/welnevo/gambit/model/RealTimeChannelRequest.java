/*
 * Names one channel to request and picks a summarization strategy for it from the id.
 */
package com.welnevo.gambit.model;

public class RealTimeChannelRequest {

    private final String id;

    private final String summarizationStrategy;

    public RealTimeChannelRequest(String id) {
        this.id = id;

        // Case-sensitive substring test anywhere in the id, so "Depth.Min" gives "min" and
        // "Depth.min" gives "max". The id must be non-null, since contains is called on it.
        if (id.contains(".Min")) {
            this.summarizationStrategy = "min";
        } else {
            this.summarizationStrategy = "max";
        }
    }

    public String getId() {
        return id;
    }

    public String getSummarizationStrategy() {
        return summarizationStrategy;
    }

}
