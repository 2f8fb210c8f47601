/*
 * Gson target for a JSON object whose "traces" array fills traceList.
 */
package com.welnevo.gambit.model

import com.google.gson.annotations.SerializedName

class TraceListResponse {
    @SerializedName("traces") var traceList: List<Trace>? = null
}
