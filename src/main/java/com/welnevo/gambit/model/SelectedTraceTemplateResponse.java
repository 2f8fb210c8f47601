/*
 * Wraps the id of a selected trace template. Gson fills it through the empty constructor, and code
 * can build one directly with the id.
 */
package com.welnevo.gambit.model;

@SuppressWarnings({"unused", "WeakerAccess"})
public class SelectedTraceTemplateResponse {

    private String traceTemplateId;

    public SelectedTraceTemplateResponse() {
        // Needed for Gson
    }

    public String getTraceTemplateId() {
        return traceTemplateId;
    }

    public void setTraceTemplateId(String traceTemplateId) {
        this.traceTemplateId = traceTemplateId;
    }

    public SelectedTraceTemplateResponse(String traceTemplateId) {
        this.traceTemplateId = traceTemplateId;
    }

}
