package com.welnevo.gambit.exts

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

// Font scaling
// Text sizes in dp are converted to sp by dividing by the fontScale
@Composable
fun textDp(dpSize: Float): TextUnit = (dpSize / LocalDensity.current.fontScale).sp

/**
 * Example: 16 at fontScale 1.25 gives 12.8sp, so it renders as 16dp.
 */
@Composable
fun textDpInt(dpSize: Int): TextUnit = (dpSize / LocalDensity.current.fontScale).sp
