/*
 * Hosts the login flow as a Compose screen inside a fragment. In onCreate it first fills its
 * injected services through App.inject, then passes them to LoginViewModel with the navigation
 * argument, a context provider and a biometric scanner, so initialize has to run after injection.
 * The composed LoginScreen reports results through callbacks, which the fragment turns into
 * MainActivity calls or navigation. onResume picks the action bar style from the login mode, and
 * the options menu is emptied while this screen shows.
 */
package com.welnevo.gambit.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.activity.hideActionBar
import com.welnevo.gambit.exts.createComposableScreen
import com.welnevo.gambit.misc.BiometricScanner
import com.welnevo.gambit.misc.BiometricStatus
import com.welnevo.gambit.misc.ContextProviderImpl
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import javax.inject.Inject
import timber.log.Timber

class LoginFragment : Fragment() {
    private lateinit var biometricsScanner: BiometricScanner
    @Inject
    lateinit var authService: AuthService
    @Inject
    lateinit var dataService: DataService
    @Inject
    lateinit var databaseService: DatabaseService
    @Inject
    lateinit var sharePreferences: DefaultPreferencesService
    @Inject
    lateinit var biometricStatus: BiometricStatus

    private val viewModel by viewModels<LoginViewModel>()
    private val args by navArgs<LoginFragmentArgs>()
    /**
     * Read lazily, so navArgs is first read after the fragment has its arguments; the value may be
     * null, which onResume handles like any mode other than the two add-account modes.
     */
    private val loginArgs by lazy {
        args.fragmentArg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Use dagger to inject the necessary dependencies.
        App.inject(this)
        // The scanner must exist before initialize, because the view model receives this exact
        // instance.
        biometricsScanner = BiometricScanner(this)
        // Then we can pass in the injected dependencies into our view model.
        viewModel.initialize(
            loginArgs,
            databaseService,
            dataService,
            authService,
            ContextProviderImpl(requireContext()),
            sharePreferences,
            biometricStatus,
            biometricsScanner
        )

        // Take part in the options menu so that onPrepareOptionsMenu can clear it.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = createComposableScreen {
        LoginScreen(
            // ktlint-disable trailing-comma-on-call-site
            viewModel = viewModel,
            onLoginComplete = { (activity as MainActivity).onLoginComplete() },
            onLoginRunning = { (activity as MainActivity).setLoginRunning() },
            onGoBack = {
                if (viewModel.hasAtLeastOneAccount()) {
                    // Go back to where the user came from.
                    Timber.d("Has at least one account. Take user back to origin.")
                    findNavController().popBackStack()
                } else {
                    Timber.d("No accounts exist in the app. Closing the app now.")
                    (activity as MainActivity).finish()
                }
            },
            onNavigateToAccountsScreen = {
                // Here we will navigate you back to the Account screen.
                Timber.d("SSO logout finished. Bring user back to Accounts.")
                findNavController().navigate(
                    LoginFragmentDirections.actionShowAccount(),
                    navOptions {
                        // popUpTo removes the entries stacked above the accounts destination
                        // before navigating, so going back from Accounts does not return to this
                        // login screen.
                        popUpTo(R.id.fragment_accounts)
                    }
                )
            }
        )
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Removes every item the activity or other fragments added, leaving the login screen with
        // an empty menu.
        menu.clear()
    }

    override fun onResume() {
        super.onResume()
        when (loginArgs?.loginMode) {
            // Both add-account input modes keep the standard action bar; every other mode,
            // including a null argument, hides it.
            LoginMode.ADD_ACCOUNT_USERNAME_INPUT, LoginMode.ADD_ACCOUNT_PASSWORD_INPUT -> {
                (requireActivity() as MainActivity).showStandardActionBar()
            }
            else -> {
                hideActionBar()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds a new scanner bound to this fragment each time a view is created; this is not
        // passed to the view model again.
        biometricsScanner = BiometricScanner(this)
    }
}
