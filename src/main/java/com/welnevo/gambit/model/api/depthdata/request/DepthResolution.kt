/*
 * Holds a numeric resolution with its unit string, compared by value.
 */
package com.welnevo.gambit.model.api.depthdata.request

data class DepthResolution(val value : Double, val unit: String)
