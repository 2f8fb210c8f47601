/*
 * Returns the body bytes only if the content type equals application/pdf, otherwise null.
 */
@file:JvmName("ReportExtensionsKt")

package com.welnevo.gambit.model

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody

fun ResponseBody.getPdf() = bytes().takeIf {
    contentType() == "application/pdf".toMediaType()
}
