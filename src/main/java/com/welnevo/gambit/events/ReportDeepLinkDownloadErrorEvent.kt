/*
 * Event class carrying the error from a deep-link report download, which may be null.
 */
package com.welnevo.gambit.events

class ReportDeepLinkDownloadErrorEvent(val cause: Throwable?)
