package com.welnevo.gambit.surveys

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class SurveysExploreTest {
    @Test
    fun explore() {
        val a = SurveysDriver.open()
        val root = a.window.decorView
        SurveysDriver.nodes(root).filter { SurveysDriver.label(it).contains("75.0") }.forEach {
            println("M " + it.id + " " + SurveysDriver.label(it) + " " + it.boundsInRoot + " click=" + it.config.contains(SemanticsActions.OnClick))
        }
        val f = a.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it }.first { it is com.welnevo.gambit.surveys.presentation.SurveysFragment }
        val vm = androidx.lifecycle.ViewModelProvider(f)[com.welnevo.gambit.surveys.presentation.SurveysViewModel::class.java]
        println("VM before " + vm.uiState.value.activeFilteredLegs[0].survey[1].isExpanded)
        SurveysDriver.click(root, "75.0")
        println("VM after " + vm.uiState.value.activeFilteredLegs[0].survey[1].isExpanded)
        SurveysDriver.nodes(root, false).forEach {
            println("U " + it.id + " " + SurveysDriver.label(it) + " " + it.boundsInRoot)
        }
    }
}
