package com.welnevo.gambit.themes

import androidx.compose.material.Typography
import androidx.compose.ui.text.font.FontFamily

// Text styles for AppTheme and the views: the Material defaults in the system sans-serif font.
val pasonTypography = Typography(defaultFontFamily = FontFamily.SansSerif)
