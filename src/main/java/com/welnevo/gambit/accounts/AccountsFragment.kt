package com.welnevo.gambit.accounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.activity.hideActionBar
import com.welnevo.gambit.activity.showActionBar
import com.welnevo.gambit.exts.createComposableScreen
import com.welnevo.gambit.login.LoginArgs
import com.welnevo.gambit.login.LoginFragmentDirections
import com.welnevo.gambit.login.LoginMode
import com.welnevo.gambit.misc.ContextProviderImpl
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.services.FeatureFlagService
import com.welnevo.gambit.services.WellListService
import com.welnevo.gambit.wells.WellsFragmentDirections
import javax.inject.Inject

class AccountsFragment : Fragment() {

    @Inject
    lateinit var databaseService: DatabaseService

    @Inject
    lateinit var authService: AuthService

    @Inject
    lateinit var preferences: DefaultPreferencesService

    @Inject
    lateinit var featureFlagService: FeatureFlagService

    @Inject
    lateinit var dataService: DataService

    @Inject
    lateinit var wellListService: WellListService

    /**
     * Scoped to this fragment, so it outlives view recreation and configuration changes while
     * onCreate still calls initialize each time.
     */
    private val viewModel by viewModels<AccountsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before initialize, because reading any of the lateinit service
        // fields before it throws UninitializedPropertyAccessException.
        App.inject(this)
        viewModel.initialize(
            databaseService,
            authService,
            preferences,
            featureFlagService,
            dataService,
            ContextProviderImpl(requireContext())
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Hidden here and again in onResume, and shown again in onDestroyView, so only this screen
        // goes without the action bar.
        this.hideActionBar()

        return createComposableScreen {
            // The edit and wells callbacks clear the view model's navigation flags before
            // navigating. Adding an account does not.
            AccountsScreen(
                state = viewModel,
                onAddNewAccount = {
                    findNavController().navigate(
                        LoginFragmentDirections.actionLogin(
                            LoginArgs(LoginMode.ADD_ACCOUNT_USERNAME_INPUT, null)
                        )
                    )
                },
                onEditAccount = { username ->
                    viewModel.clearNavigationFlags()
                    findNavController().navigate(
                        LoginFragmentDirections.actionLogin(
                            LoginArgs(
                                mode = LoginMode.USERNAME_INPUT,
                                username = username
                            )
                        )
                    )
                },
                onViewWells = {
                    viewModel.clearNavigationFlags()
                    wellListService.updateSearchQuery("")
                    findNavController().navigate(WellsFragmentDirections.actionShowWells())
                },
                onAccountDeleted = {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.account_deleted),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onDeleteError = {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.account_deleted_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )
        }
    }

    override fun onDestroyView() {
        // Restored before the view is torn down so the next destination gets its action bar back.
        this.showActionBar()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Repeats the hide for resumes where the view was kept and onCreateView did not run again.
        this.hideActionBar()
        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back from the accounts screen closes the activity
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // Bound to viewLifecycleOwner, so it is removed with the view and a recreated view
            // does not add a second callback.
            requireActivity().finish()
        }
    }
}
