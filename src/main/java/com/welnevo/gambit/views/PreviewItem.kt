package com.welnevo.gambit.views

/**
 * Private to this file, so only code in this file can build it.
 */
private data class PreviewItem(
    val line1: String,
    val line2: String
)
