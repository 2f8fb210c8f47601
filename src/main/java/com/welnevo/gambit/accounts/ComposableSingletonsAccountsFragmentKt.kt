/*
 * Holds one reusable composable lambda that draws the filled Delete icon with the delete-account
 * content description, tinted in the Material theme's error colour.
 */
package com.welnevo.gambit.accounts

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pason.mobileviewer.R

internal object ComposableSingletonsAccountsFragmentKt {
  internal val lambda1: @Composable () -> Unit = {
    Icon(Icons.Filled.Delete,
        contentDescription = stringResource(R.string.content_description_delete_account),
        tint = MaterialTheme.colors.error)
  }
}
