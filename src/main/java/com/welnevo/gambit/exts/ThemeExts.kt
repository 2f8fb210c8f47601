/*
 * Wraps Compose content in AppTheme, either in a new ComposeView for a fragment or on an existing
 * ComposeView.
 */
package com.welnevo.gambit.exts

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.welnevo.gambit.themes.AppTheme

/**
 * requireContext throws if the fragment is not attached, so call this only while it is attached,
 * such as from onCreateView.
 */
fun Fragment.createComposableScreen(content: @Composable () -> Unit): View = requireContext().let {
    ComposeView(it).apply { setContent { AppTheme(content) } }
}

fun ComposeView.setThemedContent(content: @Composable () -> Unit) = setContent { AppTheme(content) }
