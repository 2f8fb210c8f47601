/*
 * Pairs a last index with named traces, each an array of doubles.
 */
package com.welnevo.gambit.model

data class DepthValue(
    val lastIndex: Int,
    val traces: Map<String, Array<Double>>
)
