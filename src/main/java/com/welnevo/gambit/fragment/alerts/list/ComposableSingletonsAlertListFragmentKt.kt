/*
 * Holds a composable lambda that renders AlertListContent with two armed sample alerts, the first
 * passed as the selection, so the content shows without the service.
 */
package com.welnevo.gambit.fragment.alerts.list

import androidx.compose.runtime.Composable
import com.welnevo.gambit.model.domain.alerts.Alert
import com.welnevo.gambit.model.domain.alerts.AlertStatus
import com.welnevo.gambit.model.domain.alerts.Condition

object ComposableSingletonsAlertListFragmentKt {
  @JvmField
  var lambda1: @Composable () -> Unit = {
    val listAll = listOf(
      Alert(
        true, true, "1", AlertStatus.Armed, listOf(
          Condition("Hole Depth", "15,000", "m")
        )
      ), Alert(
        true, true, "2", AlertStatus.Armed, listOf(
          Condition("Hole Depth", "15,000", "m"),
          Condition("Hole Depth", "20,000", "m")
        )
      )
    )
    AlertListContent(listAll, listAll.first())
  }
}
