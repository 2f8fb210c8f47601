/*
 * Event class carrying the error from a failed report download, which may be null.
 */
package com.welnevo.gambit.events

class ReportDownloadErrorEvent(val cause: Throwable?)
