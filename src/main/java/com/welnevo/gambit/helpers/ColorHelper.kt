package com.welnevo.gambit.helpers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.MutableLiveData

object ColorHelper {

    /**
     * mapOf keeps insertion order, so the selectable colors keep this order.
     */
    private val colorMap: Map<String, Color> = mapOf(
        "blue" to Color(0xFF3970B7),
        "green" to Color(0xFF669817),
        "orange" to Color(0xFFF47421),
        "red" to Color(0xFFED1D2A),
        "purple" to Color(0xFF8459BC),
        "gold" to Color(0xFFCC9900),
        "fuchsia" to Color(0xFFED1464),
        "limegreen" to Color(0xFF35BE07),
        "aqua" to Color(0xFF01B1BE),
        "black" to Color.Black,
        "white" to Color.White
    )

    @JvmStatic
    fun getArgbColor(colorName: String?, isDarkMode: Boolean): Int {
        // A null or unknown name falls back to black. Black is drawn as white in dark mode so it
        // stays visible.
        val color = if (colorName == "black" && isDarkMode) Color.White else (colorMap[colorName]
            ?: Color.Black)
        return color.toArgb()
    }

    @JvmStatic
    fun setLiveColor(liveData: MutableLiveData<Color>, color: Int) {
        liveData.value = Color(color)
    }

    /**
     * The names of the colours in their selectable order. "white" is left out: "black" stands for
     * it on the dark theme.
     */
    @JvmStatic
    fun getColors(): List<String> = colorMap.keys.filter { it != "white" }

    /**
     * The colour named, as getArgbColor draws it under the given interface theme ("dark" or not).
     */
    @JvmStatic
    fun getColor(colorName: String?, theme: String?): Int = getArgbColor(colorName, theme == "dark")

    fun getSelectableColors(isDarkMode: Boolean): List<Color> {
        // Dark mode hides black and light mode hides white, so the background color is never
        // offered.
        return colorMap.filterKeys { if (isDarkMode) it != "black" else it != "white" }.values.toList()
    }

    fun findColorName(color: Color): String {
        // White is mapped back to "black" because getArgbColor shows "black" as white in dark
        // mode.
        if (color == Color.White) return "black"
        return colorMap.entries.find { color == it.value }?.key ?: "black"
    }
}
