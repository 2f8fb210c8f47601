/*
 * Ten named constants; @Keep stops code shrinking from removing or renaming them.
 */
package com.welnevo.gambit.surveys.presentation.views.filterModal

import androidx.annotation.Keep

@Keep
enum class LegNodePrefix {
    TEST,
    EMPTY,
    VERTICAL_ONLY,
    VERTICAL_ONLY_BASE,
    NODE_CONT,
    NODE_CONT_BASE,
    NODE_CONT_LEG_ONLY,
    NODE_CONT_VARY,
    NODE_END,
    NODE_END_BASE
}
