/*
 * Shows the user's stored login accounts as a Compose list and routes taps to login, account
 * switching or the wells screen. The fragment gets its services by injection in onCreate and hands
 * them to AccountsViewModel, whose StateFlow the AccountsScreen composable collects. One-shot
 * flags in that state trigger navigation through callbacks the fragment passes in, and the
 * fragment clears those flags before navigating. AccountsContent lays out SSO accounts with their
 * users first, then accounts without users, then an add button; the swipeable rows come from
 * DeletableRow and AccountRow.
 */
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
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.welnevo.gambit.themes.AppColors
import com.welnevo.gambit.themes.AppTheme
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.themes.screenBackground
import com.welnevo.gambit.themes.menuChipBackground
import com.welnevo.gambit.views.ActionBarScreenWithMenus
import com.welnevo.gambit.views.PrimaryButton
import de.charlex.compose.RevealDirection
import de.charlex.compose.RevealSwipe
import de.charlex.compose.rememberRevealState
import kotlinx.coroutines.launch

class AccountsFragment : Fragment() {

    /**
     * The injected fields are lateinit and are set by App.inject in onCreate, so they must not be
     * read before that.
     */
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
     * Obtained through viewModels, so the same AccountsViewModel instance outlives configuration
     * changes and is re-initialized with the current services on every onCreate.
     */
    private val viewModel by viewModels<AccountsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before viewModel.initialize, which reads every injected field; reading a
        // lateinit field that injection has not set throws.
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
        // The screen draws its own bar through ActionBarScreenWithMenus. The activity's action bar
        // is therefore hidden here and again in onResume, and restored in onDestroyView.
        this.hideActionBar()

        return createComposableScreen {
            // The navigation callbacks clear the view model's navigateToWells and redirectToLogin
            // flags first. Those flags key LaunchedEffects in AccountsScreen, so a flag left true
            // would navigate again the next time this screen is composed. The SSO redirect opens
            // login in USERNAME_INPUT mode with the account's e-mail filled in, and the wells
            // action also resets the well search query to empty. The add action is started by a
            // tap rather than a flag, so it clears nothing.
            AccountsScreen(
                viewModel = viewModel,
                actionAddAccount = {
                    findNavController().navigate(
                        LoginFragmentDirections.actionWithFragmentArg(
                            LoginArgs(LoginMode.ADD_ACCOUNT_USERNAME_INPUT, null)
                        )
                    )
                },
                actionRedirectToSSOLogin = { username ->
                    viewModel.clearNavigationFlags()
                    findNavController().navigate(
                        LoginFragmentDirections.actionWithFragmentArg(
                            LoginArgs(
                                loginMode = LoginMode.USERNAME_INPUT,
                                ssoEmail = username
                            )
                        )
                    )
                },
                actionOpenWells = {
                    viewModel.clearNavigationFlags()
                    wellListService.updateSearchQuery("")
                    findNavController().navigate(WellsFragmentDirections.actionShowWells())
                },
                onAccountDeleteSuccess = {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.account_deleted),
                        Toast.LENGTH_SHORT
                    ).show()
                },
                onAccountDeleteError = {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.account_deleted_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )
        }
    }

    /**
     * Restores the action bar before the view goes away, so later screens show it.
     */
    override fun onDestroyView() {
        this.showActionBar()
        super.onDestroyView()
    }

    /**
     * Hides the bar again, because another screen may have shown it. The view model then reloads
     * the stored accounts, so the list reflects changes made while this screen was not visible.
     */
    override fun onResume() {
        super.onResume()
        this.hideActionBar()
        viewModel.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back from the accounts screen closes the activity
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // The callback is registered against viewLifecycleOwner, so it is dropped with the
            // view and added again for each new view instead of piling up.
            requireActivity().finish()
        }
    }
}

/**
 * Draws one full-width tappable row. A weighted text column takes all the width the trailing icon
 * does not, and the icon is tinted orange whatever the drawable's own colors. noLeadingPadding
 * drops the large start indent: swipeable parent rows pass true and SSO user rows pass false, so
 * users appear indented under their account.
 */
@Composable
fun AccountRow(title: String, subTitle: String, noLeadingPadding: Boolean = false, @DrawableRes iconRes: Int, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.menuChipBackground)
            .clickable(onClick = onClick)
            .padding(
                horizontal = Dimens.Spacing.medium,
                vertical = Dimens.Spacing.small
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier
                .weight(1F)
                .padding(start = if (noLeadingPadding) 0.dp else Dimens.Spacing.large),
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.h5
            )
            Text(
                text = subTitle,
                style = MaterialTheme.typography.h6,
            )
        }
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            colorFilter = ColorFilter.tint(AppColors.gambitOrange)
        )
    }
}

/**
 * Splits the items into two sections, keeping their given order within each: first items with at
 * least one SSO user, then items whose ssoUsers is null or empty. An SSO item's own row shows a
 * refresh icon, and tapping it reloads that account's users. Each user below it gets a chevron row
 * that selects that user's accountId and groupNumber. An item without users selects its own id
 * with a null group. For example, the preview's three items give one SSO row with one user under
 * it, then two plain rows.
 */
@Composable
fun AccountsContent(
    accounts: List<AccountUiItem>,
    actionSSOAccountDelete: (String, String) -> Unit,
    actionStandardAccountDelete: (String, String) -> Unit,
    actionAddAccount: () -> Unit,
    actionSelectAccount: (String, Int?) -> Unit,
    actionRefreshAccount: (AccountUiItem) -> Unit,
) {
    // The whole column scrolls, add button included, so a long list pushes the button down instead
    // of pinning it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(MaterialTheme.colors.screenBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        accounts.filter { !it.ssoUsers.isNullOrEmpty() }.forEach { account ->
            DeletableRow(
                title = account.nameOrEmail,
                subTitle = account.siteName,
                iconRes = R.drawable.ic_action_navigation_refresh,
                onDelete = {
                    actionSSOAccountDelete(account.nameOrEmail, account.siteName)
                },
                onClick = {
                    actionRefreshAccount(account)
                }
            )
            Divider()
            // ssoUsers is non-empty here because of the filter above; the safe call only satisfies
            // the nullable type.
            account.ssoUsers?.forEach { ssoUser ->
                AccountRow(
                    title = ssoUser.userName,
                    subTitle = ssoUser.groupName,
                    noLeadingPadding = false,
                    iconRes = R.drawable.chevron_right,
                    onClick = {
                        actionSelectAccount.invoke(ssoUser.accountId, ssoUser.groupNumber)
                    },
                )
                Divider()
            }
        }

        accounts.filter { it.ssoUsers.isNullOrEmpty() }.forEach { account ->
            DeletableRow(
                title = account.nameOrEmail,
                subTitle = account.siteName,
                iconRes = R.drawable.chevron_right,
                onDelete = {
                    actionStandardAccountDelete(account.nameOrEmail, account.siteName)
                },
                onClick = {
                    actionSelectAccount(account.id, null)
                }
            )
            Divider()
        }

        PrimaryButton(
            text = stringResource(R.string.add_account),
            onClick = actionAddAccount,
            modifier = Modifier
                .padding(Dimens.Spacing.medium)
                .fillMaxWidth()
        )
    }
}

/**
 * Collects the view model's state and turns it into effects and content. Each LaunchedEffect is
 * keyed on one field, so it runs once on first composition and again whenever that field changes.
 * A flag that is still true when the screen is composed again fires again, which is why the
 * fragment clears the flags. Deletion calls the view model synchronously and reports the returned
 * Boolean through the success or error callback.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AccountsScreen(
    viewModel: AccountsViewModel,
    actionAddAccount: () -> Unit,
    actionRedirectToSSOLogin: (String) -> Unit,
    actionOpenWells: () -> Unit,
    onAccountDeleteSuccess: () -> Unit,
    onAccountDeleteError: () -> Unit,
) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    LaunchedEffect(uiState.navigateToWells) {
        if (uiState.navigateToWells) {
            actionOpenWells()
        }
    }
    LaunchedEffect(uiState.redirectToLogin) {
        if (uiState.redirectToLogin) {
            // Falls back to an empty e-mail when no account is selected or the selected account
            // has none.
            actionRedirectToSSOLogin(uiState.selectedAccount?.userEmail ?: "")
        }
    }
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            // Clearing the message to null lets the same text show again later, because the effect
            // reruns only when its key changes.
            viewModel.onErrorDisplayed()
        }
    }

    val title = stringResource(R.string.accounts_title)
    ActionBarScreenWithMenus(title = title) {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            AccountsContent(
                accounts = uiState.accountUiItems,
                actionSSOAccountDelete = { email, siteName ->
                    if (viewModel.onRemoveAccountByEmail(email, siteName)) {
                        onAccountDeleteSuccess.invoke()
                    } else {
                        onAccountDeleteError.invoke()
                    }
                },
                actionStandardAccountDelete = { accountName, siteName ->
                    if (viewModel.onRemoveAccountWithoutEmail(accountName, siteName)) {
                        onAccountDeleteSuccess.invoke()
                    } else {
                        onAccountDeleteError.invoke()
                    }
                },
                actionAddAccount = actionAddAccount,
                actionSelectAccount = { accountId, groupNumber ->
                    viewModel.onAccountItemSelected(
                        accountId,
                        groupNumber
                    )
                },
                actionRefreshAccount = { viewModel.refreshAccountWithParams(it) }
            )
            // While inProgress is true, the spinner is drawn centered over the list in the same
            // Box, and the list stays visible underneath.
            if (uiState.inProgress) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = AppColors.pasonTheme
                )
            }
        }
    }
}

/**
 * Wraps an AccountRow in a swipe-to-reveal card that exposes a delete button. The card opens only
 * from end to start and by at most Dimens.minAccessibleSize. Tapping delete calls onDelete first,
 * then closes the reveal in a coroutine launched from the composition's scope.
 */
@Composable
fun DeletableRow(
    title: String, subTitle: String, @DrawableRes iconRes: Int, onDelete: () -> Unit, onClick: () -> Unit
) {
    val revealState = rememberRevealState(maxRevealDp = Dimens.minAccessibleSize, directions = setOf(RevealDirection.EndToStart))
    val scope = rememberCoroutineScope()
    RevealSwipe(
        hiddenContentEnd = {
            IconButton(
                onClick = {
                    onDelete()
                    scope.launch {
                        revealState.hide()
                    }
                },
            ) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = null,
                )
            }
        },
        backgroundCardEndColor = MaterialTheme.colors.screenBackground,
        state = revealState,
        card = {
            AccountRow(
                title = title,
                subTitle = subTitle,
                noLeadingPadding = true,
                iconRes = iconRes,
                onClick = { onClick() }
            )
        }
    )
}

/**
 * Renders AccountsContent in the app theme with three sample items and no-op actions. The first
 * item has one SSO user and lands in the first section; the other two have none and appear as
 * plain rows after it.
 */
@Preview
@Composable
fun PreviewAccounts() {
    val models = listOf(
        AccountUiItem("1", "alex.morgan", "United States (QA)", listOf(SSOUser("1", "demo.user", "groupy", 1))),
        AccountUiItem("2", "alex.morgan@example.com", "Canada (QA)", null),
        AccountUiItem("3", "sam.taylor", "Canada (QA)", null),
    )
    AppTheme {
        AccountsContent(
            actionSSOAccountDelete = { _, _ -> },
            actionStandardAccountDelete = { _, _ -> },
            accounts = models, actionAddAccount = {}, actionSelectAccount = { _, _ -> },
            actionRefreshAccount = { },
        )
    }
}
