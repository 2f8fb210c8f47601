/*
 * Holds two preview lambdas, a username field and a password field, each padded in a Box and bound
 * to remembered text.
 */
package com.welnevo.gambit.views

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.padding
import com.welnevo.gambit.themes.Dimens

internal object ComposableSingletonsInputComponentsKt {
    //region lambda-1
    @JvmField
    var lambda_1: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(Dimens.Spacing.large)) {
            // remember keeps one state object across recompositions, so typed text is not reset to
            // the seed value each time the lambda reruns.
            val input = remember { mutableStateOf("jane.doe") }
            UserNameInput(input = input, label = "Username/email")
        }
    }
    //endregion

    //region lambda-2
    @JvmField
    var lambda_2: @Composable () -> Unit = {
        val input = remember { mutableStateOf("pass") }
        Box(contentAlignment = Alignment.TopStart, modifier = Modifier.padding(Dimens.Spacing.large)) {
            // Here the state is remembered outside the Box; it survives recomposition just the
            // same.
            PasswordInput(input = input, label = "Password")
        }
    }
    //endregion
}
