/*
 * Pairs a ReportDeepLink with a nullable OkHttp ResponseBody, which whoever reads it must close.
 */
package com.welnevo.gambit.events

import com.welnevo.gambit.model.ReportDeepLink
import okhttp3.ResponseBody

class DeepLinkReportDownloadedEvent(val response: ResponseBody?, val deepLink: ReportDeepLink)
