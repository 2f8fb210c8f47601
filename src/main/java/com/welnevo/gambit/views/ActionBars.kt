/*
 * Builds Compose screens with a top app bar above caller-supplied content, with an optional back
 * button. The second ActionBarScreen overload also places an overflow button on the bar. That
 * button and the menus slot share one remembered Boolean: the button sets it true, and
 * ActionBarMenus reads it to show a DropdownMenu and sets it false on dismiss or on an item click.
 * ActionBarScreenWithMenus forwards to that overload, and buildMenuItems supplies MenuItem values
 * built from string resources.
 */
package com.welnevo.gambit.views

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pason.mobileviewer.R
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi
import com.welnevo.gambit.themes.actionBarBackground
import com.welnevo.gambit.themes.onScreenBackground
import com.welnevo.gambit.themes.screenBackground

/**
 * Shows menuItems in a dropdown whose visibility is the caller-owned isExpanded, such as the state
 * ActionBarScreen passes to its menus slot. It needs a BoxScope because it aligns itself TopStart
 * within that box, and an empty list gives a menu with no entries.
 */
@Composable
fun BoxScope.ActionBarMenus(modifier: Modifier = Modifier,
                   isExpanded: MutableState<Boolean>,
                   menuItems: List<MenuItem> = emptyList(),
                   actionItemClick: (MenuItem) -> Unit
    ){
    DropdownMenu(
        modifier = modifier
               .align(alignment = Alignment.TopStart)
            .padding(0.dp,0.dp,Dimens.Spacing.xxSmall,0.dp)
            .background(MaterialTheme.colors.screenBackground),
        expanded = isExpanded.value,
        onDismissRequest = {
            isExpanded.value =false
        }){
        // Adds one entry per item in list order, so duplicate items appear twice.
        menuItems.forEach {
            // Sets isExpanded to false before calling actionItemClick, so the menu collapses
            // whatever the handler does.
            DropdownMenuItem(onClick = {
                isExpanded.value =false
                actionItemClick(it)
            }) {
                Column {
                    Text(text = it.title, color = MaterialTheme.colors.onScreenBackground)
                }
            }
        }
    }
}

/**
 * This overload has no overflow button and sets no background colour on the column, unlike the
 * overload below. A call with only title, showBack, onBackClick and a trailing content lambda
 * resolves here, because the other overload's menus parameter has no default.
 */
@Composable
fun ActionBarScreen(
    title: String,
    showBack: Boolean = false,
    onBackClick: () -> Unit = {},
    content: @Composable () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // ---- Top App Bar
        TopAppBar(
            title = {
                Text(
                    text = title,
                    style = MaterialTheme.typography.h5
                )
            },
            navigationIcon = if (showBack) {
                {
                    IconButton(onClick = onBackClick) {
                        ComposableSingletonsActionBarsKt.lambda_1()
                    }
                }
            } else null,
            backgroundColor = MaterialTheme.colors.actionBarBackground,
            contentColor = MaterialTheme.colors.onScreenBackground
        )

        // ---- Screen content
        content()
    }
}
/**
 * Adds an overflow button on the right of the bar and hands its open/closed state to menus, which
 * draws the menu, for example by calling ActionBarMenus.
 */
@Composable
fun ActionBarScreen(
    title: String,
    showBack: Boolean = false,
    onBackClick: () -> Unit = {},
    menus:  @Composable BoxScope.(MutableState<Boolean>) -> Unit,
    content: @Composable () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.screenBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembered for this screen and initially false, so the menu starts hidden and stays open
        // or closed across recompositions.
        val isExpanded = remember { mutableStateOf(false) }
        // ---- Top App Bar
        Box(
            modifier = Modifier
                .fillMaxWidth().
                wrapContentHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            TopAppBar(
                title = {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.h5
                    )
                },
                navigationIcon = if (showBack) {
                    {
                        IconButton(onClick = onBackClick) {
                            ComposableSingletonsActionBarsKt.lambda_2()
                        }
                    }
                } else null,
                backgroundColor = MaterialTheme.colors.actionBarBackground,
                contentColor = MaterialTheme.colors.onScreenBackground,
                elevation = 16.dp
            )
            // Aligned CenterEnd in the outer Box, so the button sits over the bar's right edge.
            // Menus are composed in this inner box's scope, so their alignment is relative to it.
            Box(modifier = Modifier.align(alignment = Alignment.CenterEnd)){
                // Only ever opens the menu; closing is left to whatever menus does with the state.
                IconButton(onClick = { isExpanded.value =true }, modifier = Modifier.align(Alignment.CenterEnd)) {
                    ComposableSingletonsActionBarsKt.lambda_3()
                }
                // If menus ignores the state, as the default empty menuContent does, tapping the
                // button shows nothing.
                menus(isExpanded)
            }

        }

        // ---- Screen content
        content()
    }
}
/**
 * The ActionBarScreen with the overflow button, under the name its callers use; menuContent fills
 * the overflow menu.
 */
@Composable
fun ActionBarScreenWithMenus(
    title: String,
    showBack: Boolean = false,
    onBackClick: () -> Unit = {},
    menuContent: @Composable BoxScope.(MutableState<Boolean>) -> Unit = {},
    content: @Composable () -> Unit
) = ActionBarScreen(title, showBack, onBackClick, menuContent, content)

/**
 * Renders the no-menu overload without a back button.
 */
@Composable
@Preview(showBackground = true)
private fun PreviewActionBarScreen() {
    PreviewUi {
        ActionBarScreen(
            title = "Gambit",
            showBack = false,
            onBackClick = {}
        ) {}
    }
}

/**
 * Same preview with showBack true, so the navigation slot is filled.
 */
@Composable
@Preview(showBackground = true)
private fun PreviewActionBarScreen2() {
    PreviewUi {
        ActionBarScreen(
            title = "Gambit",
            showBack = true,
            onBackClick = {}
        ) {}
    }
}

/**
 * Pairs each resource id with its text resolved through context, giving four items in the order
 * shown here, which ActionBarMenus keeps.
 */
fun buildMenuItems(context: Context): List<MenuItem> = listOf(
    MenuItem(R.string.action_feedback, context.getString(R.string.action_feedback)),
    MenuItem(R.string.action_contact, context.getString(R.string.action_contact)),
    MenuItem(R.string.action_settings, context.getString(R.string.action_settings)),
    MenuItem(R.string.action_logout, context.getString(R.string.action_logout))
)
