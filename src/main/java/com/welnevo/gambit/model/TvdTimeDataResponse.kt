/*
 * Holds timestamps and, optionally, arrays of doubles keyed by string.
 */
package com.welnevo.gambit.model

class TvdTimeDataResponse(var timestamps: Array<Long>,
                          var traces: Map<String, Array<Double>>? = null)
