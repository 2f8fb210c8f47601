package com.welnevo.gambit.activity.navigation

import androidx.compose.runtime.Composable
import com.pason.mobileviewer.R

/**
 * Holds one shared lambda instance that is built once, and every item in it has an empty fragment
 * tag.
 */
internal object ComposableSingletonsWellNavigationKt {
  // Menu with every section, the first one selected and no selection handling
  val `menuLambda` : @Composable() () -> Unit = {
          WellNavigationMenu(listOf(GambitMenuItem(R.string.title_traces, ""), GambitMenuItem(R.string.title_boxes, ""), GambitMenuItem(R.string.title_memos, ""), GambitMenuItem(R.string.title_alerts, ""), GambitMenuItem(R.string.title_reports, ""), GambitMenuItem(R.string.title_surveys, "")), 0) {

          }
  }}
