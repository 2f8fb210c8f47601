/*
 * String codes for the feedback type, whether contact is requested (1 or 0), and whether traces
 * were on a time or depth basis.
 */
package com.welnevo.gambit.model;

public class Feedback {

    public static final String FEEDBACK_TYPE_CHART_ERROR = "chart-error";
    public static final String FEEDBACK_TYPE_MISSING_DATA = "missing-data";
    public static final String FEEDBACK_TYPE_PERFORMANCE = "performance";
    public static final String FEEDBACK_TYPE_OTHER = "other";
    public static final String CONTACT_REQUESTED_TRUE = "1";
    public static final String CONTACT_REQUESTED_FALSE = "0";
    public static final String TRACE_BASIS_TIME = "time";
    public static final String TRACE_BASIS_DEPTH = "depth";
}
