package com.welnevo.gambit.helpers

import com.welnevo.gambit.model.Well
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Locale

class HelpersTest {

    /** Whole numbers lose their decimals in a locale with a decimal comma too. */
    @Test
    fun twoDecimalsTrimmedInACommaLocale() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            assertEquals("3", FormatHelper.formatTwoDecimalsTrimmed(3.0))
            assertEquals("2,5", FormatHelper.formatTwoDecimalsTrimmed(2.5))
        } finally {
            Locale.setDefault(locale)
        }
    }

    /** A well's time shows the zone's standard name in winter and its daylight name in summer. */
    @Test
    fun wellTimeNamesTheZoneInEffect() {
        val well = Well().apply { timezone = "America/Edmonton" }
        assertTrue(DateHelper.formatTime(well, 1_768_478_400_000).endsWith(" MST")) // 15 January 2026, 12:00 UTC
        assertTrue(DateHelper.formatTime(well, 1_784_116_800_000).endsWith(" MDT")) // 15 July 2026, 12:00 UTC
    }
}
