package com.welnevo.gambit.fragment.dialog.newmemo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.pason.mobileviewer.R
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.PreviewUi

/**
 * The text is controlled by the caller: the field shows only the `text` passed in. The caller must
 * store what `onCommentUpdated` delivers, or typing will not change the field.
 */
@Composable
fun NewMemoDialog(
    text: String,
    onDismissRequest: () -> Unit,
    onCommentUpdated: (String) -> Unit,
    onSendClick: () -> Unit,
    maxLength: Int
) {
    // With the platform default width turned off, the dialog can span the screen. Its side margin
    // comes from the outer padding in `NewMemoDialogContent`.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        NewMemoDialogContent(
            text = text,
            onDismissRequest = onDismissRequest,
            onCommentUpdated = onCommentUpdated,
            onSendClick = onSendClick,
            maxLength = maxLength
        )
    }
}

@Composable
fun NewMemoDialogContent(
    text: String,
    onDismissRequest: () -> Unit,
    onCommentUpdated: (String) -> Unit,
    onSendClick: () -> Unit,
    maxLength: Int
) {
    // Modifier order matters here. The first padding sits outside the background and acts as a
    // margin. The last padding sits inside the coloured area.
    Column(
        modifier = Modifier
            .padding(Dimens.Spacing.xLarge)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.primary)
            .padding(Dimens.Spacing.medium),
        verticalArrangement = Arrangement.spacedBy(Dimens.Spacing.small),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.new_memo),
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp
        )

        // `take` throws for a negative count, so `maxLength` must be zero or more.
        OutlinedTextField(
            value = text,
            onValueChange = { newText ->
                // Input longer than maxLength is cut off
                onCommentUpdated(newText.take(maxLength))
            },
            colors = AppColors.gambitTextFieldColors,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Cancel uses the same dismiss path as back press and outside clicks.
            Button(onClick = onDismissRequest) {
                Text(text = stringResource(R.string.cancel))
            }
            // Send only forwards the click. The dialog stays open unless the caller dismisses it.
            Button(onClick = onSendClick) {
                Text(text = stringResource(R.string.send))
            }
        }
    }
}

@Composable
@Preview
private fun PreviewNewMemoDialog() {
    PreviewUi {
        // `Int.MAX_VALUE` makes `take` a no-op, so the preview has no length limit.
        NewMemoDialog(
            text = "",
            onDismissRequest = {},
            onCommentUpdated = {},
            onSendClick = {},
            maxLength = Int.MAX_VALUE
        )
    }
}
