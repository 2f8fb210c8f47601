/*
 * Runs a login form whose site is picked from a segmented group of buttons built from the
 * environments stored in DatabaseService. Services arrive through App.inject in onAttach.
 * onViewCreated binds views with ButterKnife, restores the form from the account argument or saved
 * state, builds the site buttons and registers on the bus. A login from the button, the keyboard's
 * Go key or a successful biometric scan goes through authenticate to dataService.login, whose
 * success is posted on the bus as a LoginResult and handled by onEvent. selectedEnvironment and
 * sitesByRadioId are shared state that showEnvironment rewrites and login reads.
 */
package com.welnevo.gambit.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.flurry.android.FlurryAgent;
import com.pason.mobileviewer.R;
import com.welnevo.gambit.App;
import com.welnevo.gambit.events.LoginCompletedEvent;
import com.welnevo.gambit.helpers.ActivityHelper;
import com.welnevo.gambit.helpers.CountryHelper;
import com.welnevo.gambit.helpers.Log;
import com.welnevo.gambit.helpers.VersionHelper;
import com.welnevo.gambit.misc.BiometricScanner;
import com.welnevo.gambit.misc.BiometricStatus;
import com.welnevo.gambit.misc.BiometricSuggestionPrompt;
import com.welnevo.gambit.model.Account;
import com.welnevo.gambit.model.EncryptedPassword;
import com.welnevo.gambit.model.Environment;
import com.welnevo.gambit.model.LoginResponse;
import com.welnevo.gambit.model.LoginResult;
import com.welnevo.gambit.events.RetrofitError;
import com.welnevo.gambit.model.Site;
import com.welnevo.gambit.services.AuthService;
import com.welnevo.gambit.services.DataService;
import com.welnevo.gambit.services.DatabaseService;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class LoginFragment extends Fragment {

    /**
     * Read from the arguments by getModeArgument, which treats a missing mode as LOGIN; only LOGIN
     * allows the biometric shortcut.
     */
    public enum Mode {
        CREATE_ACCOUNT,
        LOGIN
    }

    /**
     * Set by the ButterKnife view injector in onViewCreated and nulled by its reset.
     */
    EditText mUserName;
    EditText mPassword;
    SegmentedGroup mSegmentedGroup;
    Switch mRememberSwitch;
    ImageView mLogo;
    TextView mVersion;
    View mBiometricsLoginButton;

    /**
     * toggleEnvironment keeps this at 1 or 2, although showEnvironment stores any id it is given;
     * the value is saved across recreation.
     */
    private int selectedEnvironment;
    private long logoTapCount;
    private BiometricScanner biometricScanner;

    @Inject DataService dataService;
    @Inject Bus bus;
    @Inject DatabaseService databaseService;
    @Inject AuthService authService;
    @Inject BiometricStatus biometricStatus;

    /**
     * Maps each radio button id, which is the site's index in the shown environment, to that site.
     */
    private final HashMap<Integer, Site> sitesByRadioId = new HashMap<>();

    private void useAccountSite(final Account account) {
        loadEnvironmentForSite(account.getSite());
    }

    private Account getAccountArgument() {
        return getArguments() == null ? null : (Account) getArguments().getParcelable("account");
    }

    /**
     * Returns the account only when biometrics are enabled, the mode is LOGIN, an account argument
     * exists and that account supports biometric login; otherwise it returns null.
     */
    private Account getBiometricLoginAccount() {
        if (biometricStatus.isEnabled()
                && getModeArgument() == Mode.LOGIN
                && getAccountArgument() != null
                && getAccountArgument().isBiometricLoginSupported(requireContext())) {
            return getAccountArgument();
        }

        return null;
    }

    private Mode getModeArgument() {
        final Mode mode = getArguments() == null ? null : (Mode) getArguments().getSerializable("mode");

        return mode == null ? Mode.LOGIN : mode;
    }

    private void hideKeyboard() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no input method service there is no keyboard to hide.
        if (inputMethodManager == null) {
            return;
        }

        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    private void promptBiometricSuggestion() {
        // The prompt is shown only when BiometricStatus says a suggestion is allowed.
        if (biometricStatus.getCanSuggestBiometricLogin()) {
            new BiometricSuggestionPrompt(biometricStatus).show(requireActivity());
        }
    }

    private void toggleEnvironment() {
        // Flips 1 to 2 and anything else to 1; the account's site id, or 0 for none, decides which
        // site is checked after the rebuild.
        if (selectedEnvironment == 1) {
            showEnvironment(2, getAccountArgument() != null ? getAccountArgument().getSite().getId() : 0);
        } else {
            showEnvironment(1, getAccountArgument() != null ? getAccountArgument().getSite().getId() : 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Services are injected here, before any view callback that uses them.
        App.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made at the end of onViewCreated.
        bus.unregister(this);

        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
            // Hands the orientation choice back to the system once this view is gone.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(LoginResult loginResult) {
        // Status 200 completes the login; 403 and 400 show fixed messages, 401 shows the server's
        // own message, and any other status shows a short network error.
        switch (loginResult.getResponse().getStatus()) {
            case 200:
                Account account = loginResult.getAccount();
                // The account is stored and made current before the suggestion prompt and the
                // analytics event, and LoginCompletedEvent is posted last.
                databaseService.saveAccount(account);
                authService.setAccount(account);
                promptBiometricSuggestion();

                FlurryAgent.setUserId(account.getName());
                HashMap<String, String> eventData = new HashMap<>();
                eventData.put("Environment", account.getSite().getEnvironment().getName());
                eventData.put("Site", account.getSite().getName());
                FlurryAgent.logEvent("Accounts_Login", eventData);

                bus.post(new LoginCompletedEvent());
                break;
            case 403:
                Toast.makeText(getActivity(), R.string.error_forbidden, Toast.LENGTH_LONG).show();
                break;
            case 401:
                Toast.makeText(getActivity(), loginResult.getResponse().getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 400:
                Toast.makeText(getActivity(), R.string.error_bad_request, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityHelper.applyTabletOrientation(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The password is never saved; only the user name, the environment and the switch state
        // survive recreation.
        outState.putString("user_name", mUserName.getText().toString());
        outState.putInt("selected_environment", selectedEnvironment);
        outState.putBoolean("keep_me_logged_in", mRememberSwitch.isChecked());
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // An account argument wins over saved state, and its site's environment then sets
        // selectedEnvironment through showEnvironment.
        if (getAccountArgument() != null) {
            mUserName.setText(getAccountArgument().getName());
            useAccountSite(getAccountArgument());
        } else if (savedInstanceState != null) {
            mUserName.setText(savedInstanceState.getString("user_name"));
            selectedEnvironment = savedInstanceState.getInt("selected_environment");
            mRememberSwitch.setChecked(savedInstanceState.getBoolean("keep_me_logged_in"));
        }

        // Inverted so that the following toggle lands on the wanted environment
        if (selectedEnvironment == 2) {
            selectedEnvironment = 1;
        } else {
            selectedEnvironment = 2;
        }

        // Worked example: with no account and no saved state the field is 0, becomes 2 above, and
        // this toggle shows environment 1 with no site preselected; a saved 2 becomes 1 and
        // toggles back to 2; an account whose site lies in environment 3 ends on 1.
        toggleEnvironment();
        // Only the version view is filled; the last-updated and content views are passed as null.
        VersionHelper.showVersionInfo(getActivity(), mVersion, null, null);

        mPassword.setOnEditorActionListener((textView, action, keyEvent) -> {
            // The keyboard's Go action logs in and is consumed; other actions keep their default
            // handling.
            if (action == EditorInfo.IME_ACTION_GO) {
                login();
                return true;
            }
            return false;
        });

        Runnable resetLogoTapCount = () -> logoTapCount = 0;

        // Three quick taps on the logo switch the environment
        mLogo.setOnClickListener(view1 -> {
            logoTapCount++;

            // Each tap cancels the pending reset and reposts it, so taps less than 500 ms apart
            // keep counting: taps at 0, 400 and 800 ms toggle, while a 600 ms gap resets the count
            // to 0 before the next tap.
            if (logoTapCount == 3) {
                toggleEnvironment();
                mLogo.removeCallbacks(resetLogoTapCount);
                logoTapCount = 0;
            } else {
                mLogo.removeCallbacks(resetLogoTapCount);
                mLogo.postDelayed(resetLogoTapCount, 500);
            }
        });

        biometricScanner = new BiometricScanner(this);

        final Account account = getBiometricLoginAccount();

        // With a biometric account the button is shown and a scan starts at once, without waiting
        // for a tap.
        if (account != null) {
            mBiometricsLoginButton.setVisibility(View.VISIBLE);

            mBiometricsLoginButton.setOnClickListener(v -> startBiometricLogin(account));

            startBiometricLogin(account);
        }

        mSegmentedGroup.invalidate();

        // Registration comes last, after the views are bound and filled.
        bus.register(this);
    }

    /**
     * The site is whichever one sitesByRadioId holds for the checked radio id, and the switch
     * decides remember me.
     */
    @SuppressWarnings("unused")
    void login() {
        hideKeyboard();
        boolean remember = mRememberSwitch.isChecked();
        authenticate(mUserName.getText().toString(), mPassword.getText().toString(), sitesByRadioId.get(mSegmentedGroup.getCheckedRadioButtonId()), remember);
    }

    public static LoginFragment newInstance(final Mode mode) {
        return newInstance(mode, null);
    }

    public static LoginFragment newInstance(final Mode mode, final Account account) {
        final Bundle args = new Bundle();

        // The account is stored only when given, while the mode is always stored, and a null mode
        // later reads as LOGIN.
        if (account != null) {
            args.putParcelable("account", account);
        }

        args.putSerializable("mode", mode);
        final LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prefers the site's own environment; otherwise the first stored environment whose site list
     * contains the site is used, and with no match or no list nothing is shown.
     */
    private void loadEnvironmentForSite(Site site) {
        if (site.getEnvironment() != null) {
            Log.debug("NAS", "Set because not null.");
            showEnvironment(site.getEnvironment().getId(), site.getId());
        } else {
            Log.debug("NAS", "Trying to find environment.");

            List<Environment> environments = databaseService.getAllEnvironments();

            if (environments != null) {
                for (Environment environment : environments) {
                    if (environment.getSites().contains(site)) {
                        Log.debug("NAS", "Set environment after lookup to: " + environment);
                        showEnvironment(environment.getId(), site.getId());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Any id other than 1 reads the second stored environment when there is one, and the first
     * otherwise. An empty or missing list changes nothing but the field.
     */
    private void showEnvironment(final int environmentId, final int selectedSiteId) {
        selectedEnvironment = environmentId;

        final List<Environment> environments = databaseService.getAllEnvironments();

        if (environments != null && !environments.isEmpty()) {
            final Environment environment = selectedEnvironment == 1 || environments.size() < 2 ? environments.get(0) : environments.get(1);

            // getActivity() must be non-null here, and the rebuild runs on the UI thread even when
            // this method is called from another thread.
            getActivity().runOnUiThread(() -> {
                // Captured before clearCheck, which resets the group's checked id to -1.
                final int oldCheckedId = mSegmentedGroup.getCheckedRadioButtonId();

                mSegmentedGroup.clearCheck();
                mSegmentedGroup.removeAllViews();
                // Emptied together with the buttons so that the keys stay equal to the new button
                // ids 0, 1, 2 and so on.
                sitesByRadioId.clear();

                int i = 0;
                // Without a selected site the first site starts out checked
                boolean checked = true;
                for (Site site : environment.getSites()) {
                    RadioButton radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.segmented_button, null);
                    radioButton.setText(site.getName());
                    sitesByRadioId.put(i, site);
                    radioButton.setId(i++);
                    mSegmentedGroup.addView(radioButton);

                    // With a site id only the matching site is checked, and none if nothing
                    // matches. Without one, for sites A, United States West, B in country us, A is
                    // checked first and United States West then takes the check, as the group
                    // holds one checked button.
                    if (selectedSiteId != 0) {
                        checked = selectedSiteId == site.getId();
                    } else if (CountryHelper.getCountryCode(getActivity()).equals("us") && site.getName().startsWith("United States")) {
                        checked = true;
                    }
                    radioButton.setChecked(checked);

                    mSegmentedGroup.setTintColor(getResources().getColor(R.color.segmented_highlight_color));
                    checked = false;
                }

                // The previously checked position, if it still exists, is checked again after the
                // rebuild and wins over the choice just made.
                if (oldCheckedId != -1 && sitesByRadioId.containsKey(oldCheckedId)) {
                    mSegmentedGroup.check(oldCheckedId);
                }

                mSegmentedGroup.invalidate();
            });
        }
    }

    /**
     * On success the stored password is decrypted and sent with the account's own site and the
     * current switch state; failures and errors are only logged.
     */
    private void startBiometricLogin(final Account account) {
        biometricScanner.scan(new BiometricScanner.Listener() {
            @Override
            public void onAuthenticationSucceeded() {
                authenticate(
                        account.getName(),
                        account.getPassword(requireContext()).decrypt(),
                        account.getSite(),
                        mRememberSwitch.isChecked());
            }

            @Override
            public void onAuthenticationFailed() {
                Timber.d("Authentication failed");
            }

            @Override
            public void onAuthenticationError(final String errorMessage) {
                Timber.d("Biometric authentication error: %s", errorMessage);
            }
        });
    }

    private void authenticate(final String username, final String password, final Site site, final boolean rememberMe) {
        // The site's environment buttons are rebuilt before the request goes out.
        loadEnvironmentForSite(site);
        dataService.login(username, password, site, rememberMe, new DataService.LoginCallBack() {
            @Override
            public void onSuccess(Account account, LoginResponse loginResponse) {
                // The result travels over the bus to onEvent, which reads its status.
                bus.post(new LoginResult(account, loginResponse));
            }

            @Override
            public void onError(RetrofitError retrofitError) {
                // Errors show the same short network message that onEvent uses for unknown
                // statuses.
                Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
