/*
 * Shows a Compose dialog, hosted in a DialogFragment, where the user writes a memo for one well
 * and sends it through NewMemoViewModel. The fragment reads the well GUID from its arguments and
 * hands it to the view model once the view exists. The stateless composables display the view
 * model's text and report each edit back through updateComment. Send calls the view model and then
 * closes the dialog, and Cancel, back press and outside taps close it without sending.
 */
package com.welnevo.gambit.fragment.dialog.newmemo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.welnevo.gambit.exts.createComposableScreen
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

class NewMemoDialogFragment : DialogFragment() {

    /**
     * The viewModels delegate scopes this view model to the fragment, so the typed text outlives
     * configuration changes.
     */
    private val viewModel by viewModels<NewMemoViewModel>()

    /**
     * This plain field lives only in this instance, so a fragment the system recreates starts with
     * it null, and closing then only dismisses.
     */
    var onBackCallback: (() -> Unit)? = null

    /**
     * The fragment is dismissed before the caller is told, so the callback runs while the dialog
     * is already leaving.
     */
    private fun navigateBack() {
        dismiss()
        onBackCallback?.invoke()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return createComposableScreen {
            // observeAsState yields null until the LiveData holds a value, which is why the call
            // below falls back to an empty field.
            val comment: String? by viewModel.text.observeAsState()

            NewMemoDialog(
                comment ?: "",
                onDismissRequest = { navigateBack() },
                onCommentUpdated = { viewModel.updateComment(it) },
                onSendClick = {
                    viewModel.onSendClick()
                    navigateBack()
                },
                maxLength = 4000
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws when no arguments were set, and the !! throws when the GUID key
        // is absent, so the fragment must be built with newInstance.
        val wellGuid = requireArguments().getString(ARG_WELL_GUID)!!
        viewModel.initWithWellGuid(wellGuid)
    }

    companion object {
        private const val ARG_WELL_GUID = "ARG_WELL_GUID"

        /**
         * Putting the GUID in the arguments bundle keeps it across recreation, where a constructor
         * parameter would be lost.
         */
        fun newInstance(wellGuid: String): NewMemoDialogFragment {
            return NewMemoDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_WELL_GUID, wellGuid)
                }
            }
        }
    }

}

@Composable
fun NewMemoDialog(
    text: String,
    onDismissRequest: () -> Unit,
    onCommentUpdated: (String) -> Unit,
    onSendClick: () -> Unit,
    maxLength: Int
) {
    // Turning off usePlatformDefaultWidth lets the content's fillMaxWidth and padding set the
    // width. Back press and outside taps both route to onDismissRequest.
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
    // The padding before background works as an outer margin, and the padding after it insets the
    // content inside the coloured area.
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

        // With maxLength 4000, pasting 10 characters into 3995 gives 4005, and only the first 4000
        // are kept.
        OutlinedTextField(
            value = text,
            onValueChange = { newText ->
                // Input longer than maxLength is cut off
                onCommentUpdated(newText.take(maxLength))
            },
            colors = AppColors.GAMBIT_TEXT_FIELD_COLORS,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Cancel takes the same path as back press and outside taps, so it closes the dialog
            // without sending.
            Button(onClick = onDismissRequest) {
                Text(text = stringResource(R.string.cancel))
            }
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
        NewMemoDialog(
            text = "",
            onDismissRequest = {},
            onCommentUpdated = {},
            onSendClick = {},
            maxLength = Int.MAX_VALUE
        )
    }
}
