/*
 * Holds composable lambdas as mutable static fields: two identical back-arrow icons, an
 * overflow-menu icon, two empty content bodies, and two screens titled "Add accounts". The screen
 * lambdas use the empty bodies as their content, and one of them adds a menu built from the
 * current context whose action clicks do nothing.
 */
package com.welnevo.gambit.views

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

/**
 * The screen lambdas read lambda_4 and lambda_6 each time they run, not when the object is built,
 * so reassigning either field changes what the next composition shows.
 */
internal object ComposableSingletonsActionBarsKt {
    //region Lambda-1
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Go back to previous screen")
    }
    //endregion

    //region Lambda-2
    @JvmField
    var lambda_2: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Go back to previous screen")
    }
    //endregion

    //region lambda-3
    @JvmField
    var lambda_3: @Composable () -> Unit = {
        Icon(Icons.Default.MoreVert, "View Option Menus")
    }
    //endregion

    //region lambda-4
    @JvmField
    var lambda_4: @Composable () -> Unit = {}
    //endregion

    //region lambda-5
    @JvmField
    var lambda_5: @Composable () -> Unit = {
        val context = LocalContext.current
        ActionBarScreenWithMenus("Add accounts", content = ComposableSingletonsActionBarsKt.lambda_4, menuContent = {
            ActionBarMenus(Modifier, it, menuItems = buildMenuItems(context), actionItemClick = {})
        })
    }
    //endregion

    //region lambda-6
    @JvmField
    var lambda_6: @Composable () -> Unit = {}
    //endregion

    //region lambda-7
    @JvmField
    var lambda_7: @Composable () -> Unit = {
        ActionBarScreen("Add accounts", true, content = ComposableSingletonsActionBarsKt.lambda_6)
    }
    //endregion
}
