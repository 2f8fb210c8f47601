package com.welnevo.gambit.helpers

object WellHelper {

    /**
     * Parses the rig number from a well record.
     *
     * @param rigno String representing a rig number
     * @return Integer of parsed rig number, otherwise 0
     */
    internal fun parseRigNo(rigno: String?): Int {
        return parseRigNumber(rigno)
    }

    private fun parseRigNumber(rigNo: String?): Int {
        // Null, empty, non-numeric (e.g. "12A", " 7") or out-of-Int-range values all give 0, so
        // such wells sort as rig number 0.
        return rigNo?.let {
            if (it.isEmpty()) {
                0
            } else {
                try {
                    it.toInt()
                } catch (ex: NumberFormatException) {
                    0 // just ignore it and keep going.
                }
            }
        } ?: 0
    }

}
