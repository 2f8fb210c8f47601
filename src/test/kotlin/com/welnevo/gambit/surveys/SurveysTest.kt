package com.welnevo.gambit.surveys

import com.welnevo.gambit.App
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.surveys.SurveysDriver.click
import com.welnevo.gambit.surveys.SurveysDriver.shown
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.annotation.Config

/** The Surveys tab of a tapped well, against the stand-in server's legs (stubs/server/data/wells.json). */
@RunWith(HostRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SurveysTest {
    private val redHill = "5c2e7f14-93ab-4d0e-b6f1-8e4a2b1d1185"
    private val portraitDefaults = listOf("MD (m)", "INC (deg)", "Azm (deg)", "TVD (m)")

    /** Column headers as shown: the header row sits between the leg header's VS direction and the first row. */
    private fun headers(s: List<String>) = s.dropWhile { !it.startsWith("VS direction") }.drop(1).takeWhile { it.endsWith(")") }

    @Test
    fun legsListShowsHeaderColumnsLegHeadersAndRowsThatExpand() {
        val a = SurveysDriver.open()
        val root = a.window.decorView
        val s = shown(a)
        // Leg 11 of Wolf Creek: tie-in at 0 m, its own closure direction (leg VSD), accepted rows only
        assertTrue(s.toString(), s.containsAll(listOf("Leg: 11", "0.0 (m)", "11", "75.0", "1275.0")))
        assertTrue(s.toString(), s.any { it.startsWith("VS direction: 93.1") })
        assertEquals(portraitDefaults, headers(s))
        assertFalse(s.contains("1500.0"))
        assertFalse(Screen.texts(root).contains("rig"))
        click(root, "75.0")
        // The row's details list every column, selected or not (drawn as the expand animation runs)
        val d = Screen.texts(root)
        assertTrue(d.toString(), d.containsAll(listOf("NS", "EW", "DLS", "Subsea", "Status", "Source", "OK", "rig")))
    }

    @Test
    fun statusChipsNarrowTheRows() {
        val a = SurveysDriver.open()
        val root = a.window.decorView
        click(root, "Accepted")
        click(root, "Rejected")
        val r = shown(a)
        assertTrue(r.toString(), r.containsAll(listOf("Rejected", "1500.0")) && !r.contains("75.0") && !r.contains("2175.0"))
        click(root, "Rejected")
        click(root, "Pending")
        val p = shown(a)
        // (a row that takes a reused list slot is laid out by its enter animation, so it is looked for among all texts)
        assertTrue(p.toString(), p.containsAll(listOf("Pending", "2175.0")) && Screen.texts(root).contains("2250.0") && !p.contains("1500.0") && !p.contains("75.0"))
        click(root, "Pending")
        click(root, "All")
        val all = shown(a)
        assertTrue(all.toString(), all.containsAll(listOf("All", "0.0")) && Screen.texts(root).containsAll(listOf("75.0", "1275.0")))
    }

    @Test
    fun legFilterFromTheTree() {
        // Red Hill: leg 21, its sidetrack 22 (tie-in 880 m) and 22's sidetrack 23 (tie-in 960 m)
        val a = SurveysDriver.open(redHill)
        val root = a.window.decorView
        click(root, "Leg: 21")
        val sheet = Screen.texts(root)
        assertTrue(sheet.toString(), sheet.containsAll(listOf("Leg 21", "Leg 22", "Leg 23", "All Legs", "Selected Leg Only", "Selected Leg to Surface")))
        click(root, "Leg 22")
        click(root, "Selected Leg Only")
        click(root, "Apply")
        val one = shown(a)
        assertTrue(one.toString(), one.containsAll(listOf("Leg: 22", "880.0 (m)", "22", "880.0", "960.0")))
        assertFalse(one.toString(), one.contains("21") || one.contains("23") || one.contains("80.0"))

        click(root, "Leg: 22")
        click(root, "Leg 23")
        click(root, "Selected Leg to Surface")
        click(root, "Apply")
        val surface = shown(a)
        // The selected leg first, then each parent up to the surface; a sidetrack ties in at its parent's TVD
        assertTrue(surface.toString(), surface.containsAll(listOf("Leg: 23", "23", "22", "21", "0.0", "880.0", "875.06", "950.55")))
        assertTrue(surface.indexOf("22") < surface.indexOf("21"))

        click(root, "Leg: 23")
        click(root, "All Legs")
        click(root, "Apply")
        val all = shown(a)
        assertTrue(all.toString(), all.containsAll(listOf("21", "1200.0", "1280.0")))
    }

    @Test
    fun columnFilterIsKeptAndTheFiltersAreRestored() {
        val a = SurveysDriver.open()
        val root = a.window.decorView
        click(root, "Column filter")
        click(root, "VS (m)")
        click(root, "Azm (deg)")
        click(root, "Apply")
        assertEquals(listOf("MD (m)", "INC (deg)", "TVD (m)", "VS (m)"), headers(shown(a)))
        click(root, "Accepted")
        click(root, "Pending")

        // Open another tab, then Surveys again: status and columns come back
        click(root, "Memos")
        click(root, "Surveys", 3000)
        val back = shown(a)
        assertEquals(listOf("MD (m)", "INC (deg)", "TVD (m)", "VS (m)"), headers(back))
        assertTrue(back.toString(), back.containsAll(listOf("Pending", "2175.0", "947.6")) && !back.contains("75.0"))
        // Both orientations were saved; landscape keeps all eleven columns
        val prefs = (a.application as App).mPreferences!!
        assertTrue(prefs.getString("PortraitSurveyProperties", "").contains("\"verticalSection\""))
        assertEquals(11, Regex("\"SELECTED\"").findAll(prefs.getString("LandscapeSurveyProperties", "")).count())

        click(root, "Column filter")
        click(root, "Restore defaults")
        click(root, "Apply")
        assertEquals(portraitDefaults, headers(shown(a)))

        // Columns saved on a well in feet are labelled in the unit of the next well opened
        prefs.putString("PortraitSurveyProperties", prefs.getString("PortraitSurveyProperties", "").replace(" (m)", " (ft)"))
        val account = App.objectGraph!!.get(AuthService::class.java).account!!
        (a.application as App).mBus!!.post(WellSelectedEvent(Login.well(account, redHill), true))
        SurveysDriver.settle(2000)
        click(root, "Surveys", 3000)
        assertEquals(portraitDefaults, headers(shown(a)))
    }
}
