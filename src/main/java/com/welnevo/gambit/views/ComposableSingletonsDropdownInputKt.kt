/*
 * Holds one item-rendering lambda, with a RowScope receiver, that shows a PreviewItem as its two
 * text lines stacked vertically.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

// region lambda functions on DropdownInput Composable
internal object ComposableSingletonsDropdownInputKt {
    //region lambda-1
    @JvmField
    var lambda_1: @Composable RowScope.(item: PreviewItem) -> Unit = {
        Preview(it)
    }

    /**
     * Declared on RowScope so the RowScope-receiver lambda can call it directly; the Column stacks
     * line1 above line2 within the row.
     */
    @Composable
    private fun RowScope.Preview(it: PreviewItem) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = it.line1)
            Text(text = it.line2)
        }
    }
    //endregion
}
// endregion lambd functions in DropdownInput Composable
