/*
 * Shows the settings dialog, fills each control from DefaultPreferencesService, UserSettings and
 * BiometricStatus, and writes the values back only when Save is pressed or a biometric password
 * prompt succeeds. onCreate injects dependencies and reads the stored view mode, then
 * onCreateDialog inflates the binding, runs initializeSettings and wraps the view in an alert
 * dialog. saveChanges stores every control's value, sends a changed column count to DataService
 * and posts SettingsUpdatedEvent on the bus. Cancel does nothing, so unsaved edits are dropped.
 */
package com.welnevo.gambit.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.databinding.FragmentSettingsBinding;
import com.welnevo.gambit.events.LogoutEvent;
import com.welnevo.gambit.events.SettingsUpdatedEvent;
import com.welnevo.gambit.fragment.alerts.settings.AlertSettingsDialogFragment;
import com.welnevo.gambit.helpers.UiHelper;
import com.welnevo.gambit.misc.BiometricStatus;
import com.welnevo.gambit.misc.BiometricsAccountPasswordPrompt;
import com.welnevo.gambit.model.UserSettings;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DefaultPreferencesService;
import com.welnevo.gambit.services.FeatureFlagService;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Dialog for viewing and changing settings.
 */
public class SettingsDialogFragment extends DialogFragment {
  /**
   * The fields are package-private so the inject adapter in the same package can assign them; they
   * are null until App.inject runs in onCreate.
   */
  @Inject
  Bus mBus;
  @Inject
  DefaultPreferencesService mPreferences;
  @Inject
  AuthService mAuthService;
  @Inject
  BiometricStatus mBiometricStatus;
  @Inject
  UserSettings mUserSettings;
  @Inject
  DataService mDataService;
  @Inject
  FeatureFlagService mFeatureFlagService;

  /**
   * Read once in onCreate and used only by initializeSettings to preselect the view mode toggle.
   */
  private String viewMode;

  private FragmentSettingsBinding binding;

  /**
   * Non-null while the alert settings dialog opened from this dialog is showing; the back callback
   * resets it.
   */
  private AlertSettingsDialogFragment alertSettingsFragment;

  /**
   * Only turning the switch on while a password prompt is required does anything here. The switch
   * is flipped back off at once, and that call re-enters this listener with isChecked false, which
   * matches no branch. In the other cases the switch state is stored later by saveChanges.
   */
  private void onBiometricToggled(final CompoundButton buttonView, final boolean isChecked) {
    if (isChecked && mBiometricStatus.isAccountPasswordPromptRequired()) {
      // The switch stays off unless the prompt succeeds.
      buttonView.setChecked(false);
      new BiometricsAccountPasswordPrompt().show(requireActivity(), () -> {
        // The listener is removed while the switch is checked so setChecked(true) does not
        // re-enter this method and open the prompt again.
        buttonView.setOnCheckedChangeListener(null);
        buttonView.setChecked(true);
        buttonView.setOnCheckedChangeListener(this::onBiometricToggled);
        // A successful prompt saves every setting in the dialog, closes it, and then posts
        // LogoutEvent for the current account.
        saveChanges();
        dismiss();
        mBus.post(new LogoutEvent(mAuthService.getAccount()));
      });
    }
  }

  private void showAlertSettings(@NonNull View anchor) {
    // Tapping the link again while the alert settings dialog is open does not stack a second copy.
    if (alertSettingsFragment == null) {
      alertSettingsFragment = AlertSettingsDialogFragment.Companion.newInstance();

      // The callback clears the field so the next tap opens a new dialog, and it returns
      // Unit.INSTANCE to satisfy the Kotlin function type.
      alertSettingsFragment.setBackCallback(() -> {
        alertSettingsFragment = null;
        return Unit.INSTANCE;
      });

      alertSettingsFragment.show(getParentFragmentManager(), "AlertSettingsDialogFragment");
    }
  }

  /**
   * Needs binding inflated and viewMode read, so it runs from onCreateDialog after onCreate.
   */
  private void initializeSettings() {
    // Interface Theme
    if (UiHelper.isNightMode(getResources())) {
      binding.interfaceThemeToggle.check(R.id.theme_dark);
    } else {
      binding.interfaceThemeToggle.check(R.id.theme_light);
    }

    // View Mode
    if (viewMode.equals("time")) {
      // Any stored value other than "time" selects depth.
      binding.viewModeToggle.check(R.id.view_mode_time);
    } else {
      binding.viewModeToggle.check(R.id.view_mode_depth);
    }

    // Auto Refresh
    binding.autoRefreshSwitch.setChecked(mPreferences.getBoolean("auto_refresh", true));

    // Disable Screen Lock
    binding.disableScreenLockSwitch.setChecked(mPreferences.getBoolean("disable_screen_lock", false));

    // Biometrics
    binding.biometricsLoginSwitch.setChecked(mBiometricStatus.isEnabled());
    // The listener is attached after the initial setChecked so loading the stored value does not
    // open the password prompt.
    binding.biometricsLoginSwitch.setOnCheckedChangeListener(this::onBiometricToggled);
    // The conditions short-circuit in order, so the null check on the account guards the
    // isBiometricLoginSupported call.
    binding.biometricsLoginSection.setVisibility(isBiometricSectionVisible() ? View.VISIBLE : View.GONE);

    // Number of Traces Dropdown
    final List<Integer> links = Arrays.asList(1, 2, 3);
    ArrayList<Integer> linkList = new ArrayList<>(links);
    ArrayAdapter<Integer> adapter = new ArrayAdapter<>(requireContext(), R.layout.dropdown_item, linkList);
    binding.numberOfTraces.setAdapter(adapter);
    // TYPE_NULL keeps the soft keyboard from editing the field, so its text comes from the list
    // entries or the stored value.
    binding.numberOfTraces.setInputType(InputType.TYPE_NULL);
    // With a threshold of 100 characters, text changes do not open filtered suggestions.
    binding.numberOfTraces.setThreshold(100);
    // If nothing is stored, the field shows 3.
    binding.numberOfTraces.setText(String.valueOf(mPreferences.getInt("NUMBER_OF_TRACES", 3)));

    // Number of Columns Dropdown
    final List<Integer> columnLinks = Arrays.asList(1, 2, 3, 4, 5, 6);
    ArrayList<Integer> columnLinkList = new ArrayList<>(columnLinks);
    ArrayAdapter<Integer> columnAdapter = new ArrayAdapter<>(requireContext(), R.layout.dropdown_item, columnLinkList);
    binding.numberOfColumns.setAdapter(columnAdapter);
    binding.numberOfColumns.setInputType(InputType.TYPE_NULL);
    binding.numberOfColumns.setThreshold(100);
    // The column count comes from UserSettings rather than preferences, and saveChanges compares
    // against the same source.
    binding.numberOfColumns.setText(String.valueOf(mUserSettings.getColumnsToDisplay()));

    // Alert Settings
    binding.linkEditPreferences.setOnClickListener(this::showAlertSettings);
  }

  private boolean isBiometricSectionVisible() {
    return mBiometricStatus.isAvailable()
      && mAuthService.isLoggedIn()
      && mAuthService.getAccount() != null
      && mAuthService.getAccount().isBiometricLoginSupported(requireContext());
  }

  /**
   * Creates a new instance of this fragment.
   *
   * @return new instance of SettingsDialogFragment
   */
  @NonNull
  public static SettingsDialogFragment newInstance() {
    // No arguments are set because every value is read from injected services.
    return new SettingsDialogFragment();
  }

  /**
   * Saves the settings shown in the dialog.
   */
  private void saveChanges() {
    // Reads the inflated controls, so it can only run after onCreateDialog.
    if (binding.viewModeToggle.getCheckedButtonId() == R.id.view_mode_time) {
      mPreferences.putString("view_mode", "time");
    } else {
      mPreferences.putString("view_mode", "depth");
    }

    // Any state other than light, including no button checked, is stored as dark.
    if (binding.interfaceThemeToggle.getCheckedButtonId() == R.id.theme_light) {
      mPreferences.putString("interface_theme", "light");
    } else {
      mPreferences.putString("interface_theme", "dark");
    }

    mPreferences.putBoolean("auto_refresh", binding.autoRefreshSwitch.isChecked());
    mPreferences.putBoolean("disable_screen_lock", binding.disableScreenLockSwitch.isChecked());
    // parseInt expects numeric text, which the field gets from String.valueOf of an int or a
    // dropdown entry.
    mPreferences.putInteger("NUMBER_OF_TRACES", Integer.parseInt(binding.numberOfTraces.getText().toString()));

    // Store the number of columns to display only if it changed
    int originalValue = mUserSettings.getColumnsToDisplay();
    int newValue = Integer.parseInt(binding.numberOfColumns.getText().toString());
    // Example: with 3 stored, choosing 3 sends nothing; choosing 4 posts 4 to DataService and then
    // updates UserSettings to 4.
    if (originalValue != newValue) {
      mDataService.postColumnsToDisplay(newValue);
      mUserSettings.setColumnsToDisplay(newValue);
    }

    // The switch state is stored on every save, whether or not the user touched it.
    mBiometricStatus.setBiometricLoginEnabled(binding.biometricsLoginSwitch.isChecked());

    // Posted after all values are stored, so subscribers read the updated settings.
    mBus.post(new SettingsUpdatedEvent(true));
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must happen before the bus registration and preference read below, which use the
    // injected fields.
    App.inject(this);
    mBus.register(this);

    viewMode = mPreferences.getString("view_mode", "time");
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    // The binding must exist before initializeSettings, which reads and configures its views.
    binding = FragmentSettingsBinding.inflate(getLayoutInflater());
    initializeSettings();
    // The notifications section is shown or hidden by a feature flag each time the dialog is
    // built.
    binding.layoutNotifications.setVisibility(mFeatureFlagService.isNotificationUiEnabled() ? View.VISIBLE : View.GONE);

    // The dialog can be cancelled by back or an outside touch, and only the Save button calls
    // saveChanges.
    return new MaterialAlertDialogBuilder(requireActivity())
      .setPositiveButton(R.string.alert_dialog_save, (d, w) -> onSaveClicked(d, w))
      .setNegativeButton(R.string.alert_dialog_cancel, SettingsDialogFragment::onCancelClicked)
      .setView(binding.getRoot())
      .setCancelable(true)
      .create();
  }

  private void onSaveClicked(final DialogInterface dialogInterface, final int i) {
    saveChanges();
  }

  private static void onCancelClicked(final DialogInterface dialogInterface, final int i) {
    // do nothing
  }
}
