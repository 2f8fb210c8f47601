/*
 * Helpers for looking up units: one finds a unit ID by short name, one picks the session's units
 * whose base unit appears among a trace's precision keys, and two render units as text for
 * logging.
 */
package com.welnevo.gambit.exts

import com.welnevo.gambit.fragment.chart.ChartSession
import com.welnevo.gambit.model.Trace
import com.welnevo.gambit.model.Unit
import timber.log.Timber

/**
 * Returns the unitId of the first unit whose shortName equals id; null if the list is null or
 * nothing matches.
 */
fun List<Unit>?.findUnitId(id: String): String? {
    return this?.find { it.shortName == id }?.unitId
}
fun ChartSession.getUnitsForTrace(trace: Trace): List<Unit> {
    val units: Set<String> = trace.presentationPrecision?.keys ?: setOf()
    Timber.d("!!!!!! getAllUnitsForTrace   ${trace.longName}   AND    PrecisionKeys= ${trace.presentationPrecision}  AND  unitList=${unitList?.formatUnits()}  !!!!!!")
    // A trace without precision keys matches no unit, and a null unitList yields an empty list.
    return unitList?.filter { units.contains(it.baseUnitId) }
            ?: emptyList()
}
fun Unit?.unitToString(): String {
    return "[unitId=${this?.unitId}, baseUnitId=${this?.baseUnitId}, shortName=${this?.shortName}]"
}
fun List<Unit>.formatUnits(): String {
    return this.joinToString(transform = Unit?::unitToString)
}
