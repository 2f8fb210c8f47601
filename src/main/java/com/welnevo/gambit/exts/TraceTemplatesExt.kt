/*
 * Returns the highest template ID as an Int; maxOf throws on an empty list.
 */
package com.welnevo.gambit.exts

import com.welnevo.gambit.model.TraceTemplate

fun List<TraceTemplate>.maxTemplateId() = maxOf {
    it.templateId.toInt()
}
