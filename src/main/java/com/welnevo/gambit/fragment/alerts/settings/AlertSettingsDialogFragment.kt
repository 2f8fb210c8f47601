package com.welnevo.gambit.fragment.alerts.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.welnevo.gambit.exts.createComposableScreen

class AlertSettingsDialogFragment : DialogFragment() {

  val viewModel by viewModels<AlertSettingsDialogViewModel>()
  /**
   * This is held only in memory. A recreated dialog has it null until the caller sets it again.
   */
  var backCallback: (() -> Unit)? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View = createComposableScreen {
    AlertSettingsDialog(
      viewModel = viewModel,
      onBackTap = { navigateBack() }
    )
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // This runs on every view creation. The view model survives configuration changes, so
    // initialize may run more than once on the same instance.
    viewModel.initialize()
  }

  private fun navigateBack() {
    dismiss()
    backCallback?.invoke()
  }

  companion object {
    fun newInstance() = AlertSettingsDialogFragment()
  }
}
