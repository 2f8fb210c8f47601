/*
 * Defines theme-aware colors as extension properties on Material Colors; each getter either picks
 * a value from the receiver's isLight flag or returns a fixed color. Values come from the
 * top-level constants declared here and from AppColors, which repeat the same hex values but are
 * separate properties. Read them from a Colors instance, such as MaterialTheme.colors under
 * AppTheme, so the light or dark choice follows that theme.
 */
package com.welnevo.gambit.themes

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

// Colors
val pasonWhite = Color(0xFFFFFFFF)
val pasonBlack = Color(0xFF0E0E0E)
val pasonDarkGrey = Color(0xFF232326)
val pasonGrey = Color(0xFF424345)
val pasonLightGrey = Color(0xFFBEBEC3)
val pasonGreen = Color(0xFF478B85)
val pasonRed = Color(0xFFFF4A4A)
val pasonOrange = Color(0xFFDA772D)
/**
 * Light-mode screen background; it has no counterpart in AppColors.
 */
val windowBackground = Color(0xFFEAEAEA)

// Theme Based Colors
val Colors.onScreenBackground
    get() = if (isLight) AppColors.pasonBlack else AppColors.pasonWhite
/**
 * Mixes sources: light mode uses this file's windowBackground, and dark mode uses
 * AppColors.pasonBlack.
 */
val Colors.screenBackground
    get() = if (isLight) windowBackground else AppColors.pasonBlack
val Colors.inputTextColor
    get() = if (isLight) AppColors.pasonBlack else AppColors.pasonTheme
val Colors.actionBarBackground
    get() = if (isLight) AppColors.pasonWhite else AppColors.pasonDarkGrey

// TableLayout Colors
val Colors.legText
    get() = if (isLight) pasonDarkGrey else pasonWhite
/**
 * These section and sub-section getters ignore isLight and return the same color in both modes.
 */
val Colors.tableSectionHeaderText
    get() = pasonWhite
val Colors.tableSectionHeaderBackground
    get() = pasonGreen
val Colors.tableSubSectionUnselectedLegText
    get() = pasonWhite
val Colors.tableSubSectionUnselectedLegBackground
    get() = pasonGrey
val Colors.tableSubSectionSelectedLegBackground
    get() = pasonGreen
val Colors.surveyDarkBackground
    get() = if (isLight) pasonLightGrey else pasonBlack
val Colors.surveyLightBackground
    get() = if (isLight) pasonWhite else pasonDarkGrey
val Colors.surveyHeaderBackground
    get() = if (isLight) pasonWhite else pasonBlack

// Common Colors
val Colors.filterListBackgroundDark
    get() = if (isLight) pasonDarkGrey else pasonWhite
val Colors.surveyLegChevronTint
    get() = if (isLight) pasonDarkGrey else pasonWhite
val Colors.menuChipBackground
    get() = if (isLight) pasonLightGrey else pasonDarkGrey
val Colors.menuChipSelectedBackground
    get() = pasonGreen
val Colors.menuChipSelectedText
    get() = pasonWhite

/**
 * Filter chip fills and text are fixed; only the border below depends on the mode.
 */
val Colors.filterChipUnselectedBackground
    get() = pasonDarkGrey
val Colors.filterChipUnselectedText
    get() = pasonWhite
val Colors.filterChipSelectedBackground
    get() = pasonOrange
val Colors.filterChipSelectedText
    get() = pasonWhite
/**
 * Resolves through the chip text getters, and both return pasonWhite, so the border is white
 * whether isLight is true or false.
 */
val Colors.filterChipBorder
    get() = if (isLight) filterChipSelectedText else filterChipUnselectedText
val Colors.filterIconColorTint
    get() = if (isLight) pasonBlack else pasonWhite
val Colors.configureChipSelectedText
    get() = pasonWhite
val Colors.configureChipSelectedBackground
    get() = pasonGreen
val Colors.configureChipUnselectedText
    get() = if (isLight) pasonBlack else pasonWhite
val Colors.configureChipUnselectedBackground
    get() = if (isLight) pasonWhite else pasonDarkGrey
val Colors.configureChipBorder
    get() = if (isLight) pasonLightGrey else pasonWhite
val Colors.infoIconColorTint
    get() = if (isLight) pasonOrange else pasonWhite
