/*
 * Holds the app's fixed palette as Compose Color constants, grouped into brand, base, alert and
 * theme regions, plus one composable getter that builds Material text field colors tinted with the
 * brand orange.
 */
package com.welnevo.gambit.themes

import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Suppress("UnusedReceiverParameter")
object AppColors {
    // region Brand Colors
    val gambitOrange: Color = Color(0xFFFF7019)
    //endregion

    // region Base Colors
    val pasonWhite: Color = Color(0xFFFFFFFF)
    val pasonBlack: Color = Color(0xFF0E0E0E)
    val pasonDarkGrey: Color = Color(0xFF232326)
    val pasonGrey: Color = Color(0xFF424345)
    val pasonLightGrey: Color = Color(0xFFBEBEC3)
    val pasonGreen: Color = Color(0xFF478B85)
    // endregion

    // region Alert Colors
    val pasonRed: Color = Color(0xFFFF4A4A)
    val pasonOrange: Color = Color(0xFFDA772D)
    val success: Color = Color(0xFF35BE07)
    //endregion

    // region Considerations
    val pasonTheme: Color = Color(0xFFE67000)
    /**
     * The alpha byte 0x99 makes this partly transparent, and its RGB part differs from pasonTheme,
     * so it is not just pasonTheme with alpha.
     */
    val pasonThemeDisabled: Color = Color(0x99FA7000)
    /**
     * As a composable getter it can only be read during composition and builds a new
     * TextFieldColors from the theme defaults on each read, overriding only the focused label,
     * cursor and focused indicator colors.
     */
    val GAMBIT_TEXT_FIELD_COLORS: TextFieldColors
        @Composable
        get() = TextFieldDefaults
            .textFieldColors(focusedLabelColor = gambitOrange,
                             cursorColor = gambitOrange,
                             focusedIndicatorColor = gambitOrange
                            )

    //endregion
}
