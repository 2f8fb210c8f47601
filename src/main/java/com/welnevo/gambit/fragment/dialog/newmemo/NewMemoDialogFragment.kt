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

class NewMemoDialogFragment : DialogFragment() {

    private val viewModel by viewModels<NewMemoViewModel>()

    /**
     * Not kept in arguments, so it is null after recreation and going back then only dismisses.
     */
    var onBackCallback: (() -> Unit)? = null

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
            // Null until the LiveData first emits, so an empty string is shown.
            val comment: String? by viewModel.text.observeAsState()

            NewMemoDialog(
                comment ?: "",
                navigateBack = { navigateBack() },
                updateComment = { viewModel.updateComment(it) },
                sendMemo = {
                    viewModel.onSendClick()
                    navigateBack()
                },
                4000
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was built without newInstance; arguments are restored on
        // recreation, so the guid survives.
        val wellGuid = requireArguments().getString(ARG_WELL_GUID)!!
        viewModel.initWithWellGuid(wellGuid)
    }

    companion object {
        private const val ARG_WELL_GUID = "ARG_WELL_GUID"

        /**
         * Sets the guid that onViewCreated requires.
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
