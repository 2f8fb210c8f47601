/*
 * Holds composable lambdas for the new-memo dialog: uppercase cancel and send labels in the
 * theme's onPrimary colour, plus a sample dialog.
 */
package com.welnevo.gambit.fragment.dialog.newmemo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pason.mobileviewer.R

object ComposableSingletonsNewMemoDialogFragmentKt {
    @JvmField
    var lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.alert_dialog_cancel).uppercase(),
            color = MaterialTheme.colors.onPrimary
        )
    }

    @JvmField
    var lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.alert_dialog_send).uppercase(),
            color = MaterialTheme.colors.onPrimary
        )
    }

    /**
     * Renders NewMemoDialog with fixed text, three no-op callbacks and 4000.
     */
    @JvmField
    var lambda3: @Composable () -> Unit = {
        NewMemoDialog("This will be a new memo", {}, {}, {}, 4000)
    }
}
