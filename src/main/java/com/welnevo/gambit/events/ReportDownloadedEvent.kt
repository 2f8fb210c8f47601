/*
 * Event class pairing a report's response body, which may be null, with its configuration.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.ReportConfiguration
import okhttp3.ResponseBody

class ReportDownloadedEvent(val response: ResponseBody?, val configuration: ReportConfiguration)
