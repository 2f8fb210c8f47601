package com.welnevo.gambit.fragment.alerts.modify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navArgs
import com.welnevo.gambit.exts.createComposableScreen
import kotlinx.coroutines.launch

class ModifyAlertFragment : Fragment() {

    private val navArgs by navArgs<ModifyAlertFragmentArgs>()
    private val viewModel: ModifyAlertViewModel by viewModels()

    /**
     * The back button pops the parent fragment manager directly, while view model events go
     * through the NavController.
     */
    private fun navigateBack() {
        parentFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createComposableScreen {
            modifyAlertScreen(
                viewModel = viewModel,
                onConditionsUpdated = { conditions ->
                    this.viewModel.onConditionsUpdated(conditions)
                },
                onSmsUpdated = { enabled ->
                    this.viewModel.onSmsUpdated(enabled)
                },
                onEmailUpdated = { enabled ->
                    this.viewModel.onEmailUpdated(enabled)
                },
                onConfirmClick = {
                    viewModel.onConfirmClick()
                },
                onBackClick = {
                    navigateBack()
                },
                onDeleteClick = {
                    viewModel.onDeleteClick()
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Args are read once, outside the coroutine, so repeated runs reuse the same values.
        val mode = navArgs.mode
        val alert = navArgs.alert
        val well = navArgs.well

        // Initialize viewModel with mode, alert and well data.
        viewLifecycleOwner.lifecycleScope.launch {
            // Scoped to the fragment's lifecycle, so this block runs again each time the fragment
            // returns to STARTED, calling initialize and registering another navigation observer
            // each time.
            this@ModifyAlertFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.initialize(
                    mode = mode,
                    alert = alert,
                    well = well
                )
                // Navigate back when the view model emits the back navigation event.
                viewModel.navigation.observe(viewLifecycleOwner) { event ->
                    if (event == "ModifyAlertViewModel.NAVIGATE_BACK") {
                        // Reached only for the exact NAVIGATE_BACK string; any other event value
                        // is ignored.
                        findNavController().popBackStack()
                    }
                }
            }
        }
    }
}
