package com.welnevo.gambit.views

/**
 * Internal, so the dropdown previews in this module can build it.
 */
internal data class PreviewItem(
    val line1: String,
    val line2: String
)
