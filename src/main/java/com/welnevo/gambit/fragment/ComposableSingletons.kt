/*
 * Keeps two composable row-content lambdas for the reports screen as single shared instances, each
 * rendering one value as Text.
 */
package com.welnevo.gambit.fragment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.welnevo.gambit.model.ReportConfiguration
import com.welnevo.gambit.model.ReportResponse

object ComposableSingletons {
  internal object ReportsFragment {
    internal val lambda1: @Composable RowScope.(ReportConfiguration) -> Unit = { config ->
      Text(text = config.toString())
    }

    /**
     * A null displayValue is shown as empty text instead of failing.
     */
    internal val lambda2: @Composable RowScope.(ReportResponse.Param.PickListItem) -> Unit = {
      Text(text = it.displayValue ?: "")
    }
  }
}
