package com.welnevo.gambit.helpers

import com.welnevo.gambit.model.Well

/**
 * Sort rules: Group rig by type in ascending order, then sort alphabetically numeric.
 * If rig type is the same then sub sort by numeric rig number ascending order. If rig number is
 * the same then sub sort by name alphabetically ascending order.
 */
internal object WellSortComparator : Comparator<Well> {
    /**
     * String.format turns a null rigPrefix into the text "null", so it sorts as that word instead
     * of throwing.
     */
    override fun compare(lhs: Well, rhs: Well): Int {
        // Group by rig type in ascending order.
        val type: Int = String.format("%s", lhs.rigPrefix).compareTo(String.format("%s", rhs.rigPrefix))

        if (type == 0) {
            // Rig type the same, sort by rig number.
            val lhsRigno = WellHelper.parseRigNo(lhs.rigNo)
            val rhsRigno = WellHelper.parseRigNo(rhs.rigNo)

            // Unparsable rig numbers tie with "0" here and fall through to name order.
            if (lhsRigno == rhsRigno) {
                // Rig number the same, sort by well name.
                return lhs.name.compareTo(rhs.name)
            } else {
                // Explicit comparison rather than subtraction avoids Int overflow.
                return when {
                    lhsRigno < rhsRigno -> -1
                    lhsRigno > rhsRigno -> 1
                    else -> 0
                }
            }
        } else {
            // Raw compareTo result; only its sign is meaningful.
            return type
        }
    }
}
