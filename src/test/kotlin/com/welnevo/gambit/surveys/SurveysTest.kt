package com.welnevo.gambit.surveys

import com.welnevo.gambit.surveys.SurveysDriver.click
import com.welnevo.gambit.surveys.SurveysDriver.shown
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SurveysTest {
    private val redHill = "5c2e7f14-93ab-4d0e-b6f1-8e4a2b1d1185"

    @Test
    fun legsListShowsHeaderColumnsLegHeadersAndRowsThatExpand() {
        val a = SurveysDriver.open()
        val root = a.window.decorView
        val s = shown(a)
        println("J1a " + s)
        assertTrue(s.toString(), s.containsAll(listOf("Leg: 11", "0.0 (m)", "MD (m)", "INC (deg)", "Azm (deg)", "TVD (m)", "11", "75.0")))
        assertTrue(s.toString(), s.any { it.startsWith("VS direction: 93.") })
        assertFalse(s.toString(), s.contains("NS"))
        click(root, "75.0")
        val d = shown(a)
        println("J1b " + d)
        assertTrue(d.toString(), d.containsAll(listOf("VS", "NS", "EW", "DLS", "Subsea", "Status", "Source", "OK", "rig")))
    }

    @Test
    fun statusChipsNarrowTheRows() {
        val a = SurveysDriver.open()
        val root = a.window.decorView
        click(root, "Accepted")
        println("J2a " + shown(a))
        click(root, "Rejected")
        val r = shown(a)
        println("J2b " + r)
        assertTrue(r.toString(), r.contains("1500.0") && !r.contains("75.0") && !r.contains("2175.0"))
        click(root, "Rejected")
        click(root, "Pending")
        val p = shown(a)
        println("J2c " + p)
        assertTrue(p.toString(), p.containsAll(listOf("2175.0", "2250.0")) && !p.contains("1500.0"))
        click(root, "Pending")
        click(root, "All")
        val all = shown(a)
        println("J2d " + all)
        assertTrue(all.toString(), all.containsAll(listOf("0.0", "75.0")))
    }

    @Test
    fun legFilterFromTheTree() {
        val a = SurveysDriver.open(redHill)
        val root = a.window.decorView
        println("J3a " + shown(a))
        click(root, "Leg: 21")
        click(root, "Leg 22")
        click(root, "Selected Leg Only")
        click(root, "Apply")
        val one = shown(a)
        println("J3b " + one)
        click(root, "Leg: 22")
        click(root, "Leg 23")
        click(root, "Selected Leg to Surface")
        click(root, "Apply")
        val surface = shown(a)
        println("J3c " + surface)
        click(root, "Leg: 23")
        click(root, "All Legs")
        click(root, "Apply")
        val all = shown(a)
        println("J3d " + all)
    }

    @Test
    fun columnFilterKeptAndRestored() {
        val a = SurveysDriver.open()
        val root = a.window.decorView
        click(root, "Column filter")
        println("J4a " + shown(a))
        click(root, "VS (m)")
        click(root, "Azm (deg)")
        click(root, "Apply")
        println("J4b " + shown(a))
        click(root, "Accepted")
        click(root, "Pending")
        click(root, "Memos")
        println("J4c " + shown(a))
        click(root, "Surveys")
        println("J4d " + shown(a))
        click(root, "Column filter")
        click(root, "Restore defaults")
        click(root, "Apply")
        println("J4e " + shown(a))
    }
}
