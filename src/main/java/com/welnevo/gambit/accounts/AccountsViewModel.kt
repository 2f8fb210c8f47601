/*
 * Holds the accounts screen's state and carries out its actions on stored accounts: listing,
 * selecting, deleting and refreshing SSO users. All state lives in one immutable UiState inside a
 * MutableStateFlow, changed only through update and copy, and fetchAccounts reloads the full list
 * from the database after changes. initialize must be called before any other method, because
 * every service is a lateinit field. Selecting and refreshing go through DataService callbacks,
 * which finish by setting flags or an error message that the screen reacts to.
 */
package com.welnevo.gambit.accounts

import com.welnevo.gambit.model.Account
import androidx.lifecycle.ViewModel
import com.pason.mobileviewer.R
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.events.errorMessage
import com.welnevo.gambit.misc.ContextProvider
import com.welnevo.gambit.model.Site
import com.welnevo.gambit.model.api.auth.AccountGroupDto
import com.welnevo.gambit.model.api.auth.LoginErrorType
import com.welnevo.gambit.model.api.auth.SSOLoginResponse
import com.welnevo.gambit.model.api.auth.displayMessage
import com.welnevo.gambit.model.api.auth.mapToAccounts
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.services.FeatureFlagService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import timber.log.Timber

/**
 * Formats the identifying fields of an account on one line for logs.
 */
fun Account.toDebugString(): String =
    "id=${id}, name=${name}, email=${userEmail}, userNumber=${userNumber}, session=${sessionId}, groupName=${groupName}, groupTitle=${groupTitle}, groupNumber=${groupNumber}"

class AccountsViewModel : ViewModel() {
    private lateinit var databaseService: DatabaseService
    private lateinit var authService: AuthService
    private lateinit var preferencesService: DefaultPreferencesService
    private lateinit var featureFlagService: FeatureFlagService
    private lateinit var dataService: DataService
    private lateinit var contextProvider: ContextProvider

    private val uiStateFlow = MutableStateFlow(UiState())
    /**
     * Exposed read-only; only this class writes, through uiStateFlow.
     */
    val uiState: StateFlow<UiState> = uiStateFlow

    /**
     * navigateToWells and redirectToLogin are one-shot flags: the screen acts when they turn true,
     * and the fragment resets them through clearNavigationFlags. errorMessage is likewise cleared
     * by onErrorDisplayed once shown.
     */
    data class UiState(
        val inProgress: Boolean = false,
        val selectedAccount: Account? = null,
        val accounts: List<Account> = emptyList(),
        val accountUiItems: List<AccountUiItem> = emptyList(),
        val navigateToWells: Boolean = false,
        val redirectToLogin: Boolean = false,
        val errorMessage: String? = null
    )

    fun initialize(
        databaseService: DatabaseService,
        authService: AuthService,
        preferences: DefaultPreferencesService,
        featureFlagService: FeatureFlagService,
        dataService: DataService,
        contextProvider: ContextProvider
    ) {
        this.databaseService = databaseService
        this.authService = authService
        this.preferencesService = preferences
        this.featureFlagService = featureFlagService
        this.dataService = dataService
        this.contextProvider = contextProvider
    }

    /**
     * Reads the database synchronously on the calling thread. A null result is treated as an empty
     * list, and accounts and accountUiItems are always replaced together.
     */
    private fun fetchAccounts() {
        uiStateFlow.update { it.copy(inProgress = true) }
        val allAccounts = databaseService.getAllAccounts()?.toList() ?: emptyList()
        uiStateFlow.update {
            it.copy(inProgress = false, accounts = allAccounts, accountUiItems = mapToAccountUiItem(allAccounts))
        }
    }

    /**
     * Builds list items in two passes. Grouped e-mail items get an empty id; a missing group name
     * becomes an empty string and a missing user number becomes 0. For example, two accounts with
     * the same e-mail on one site, named b and a, make one item with users a then b. The combined
     * result of both passes is sorted by nameOrEmail.
     */
    fun mapToAccountUiItem(allAccounts: List<Account>): List<AccountUiItem> {
        Timber.i("accounts to mapToAccountUiItem count=${allAccounts.size}")
        val accountUiItems = mutableListOf<AccountUiItem>()

        // Accounts with an e-mail become one item per e-mail and site, listing their users
        allAccounts.filter { it.userEmail != null }
            .groupBy { SSOCompositeKey(it.userEmail, it.name, it.site.name) }
            .flatMap { it.value }
            .groupBy { EmailNameCompositeKey(it.userEmail, it.site.name) }
            .forEach { (key, accounts) ->
                val users = mutableListOf<SSOUser>()
                for (account in accounts) {
                    users.add(
                        SSOUser(account.id.toString(), account.name, account.groupName ?: "", account.userNumber ?: 0)
                    )
                }
                // Grouped items carry no id of their own, so selection from them goes through each
                // user's accountId instead.
                accountUiItems.add(AccountUiItem("", key.name, key.siteName, users.sortedBy { it.userName }))
            }

        // Accounts without an e-mail each become their own item
        allAccounts.filter { it.userEmail == null }
            .groupBy { EmailNameCompositeKey(it.name, it.site.name) }
            .forEach { (key, accounts) ->
                for (account in accounts) {
                    accountUiItems.add(AccountUiItem(account.id.toString(), key.name, key.siteName, null))
                }
            }

        return accountUiItems.sortedBy { it.nameOrEmail }
    }

    fun onErrorDisplayed() {
        uiStateFlow.update { it.copy(errorMessage = null) }
    }

    fun onResume() {
        fetchAccounts()
    }

    /**
     * Looks the account up again by id in the database rather than in the state list. A standard
     * account is saved and made current at once, and navigation is flagged. Any other account
     * needs a live session and a DataService switch, using the group number passed from the row
     * first, then the account's own user number, then 0.
     */
    fun onAccountItemSelected(
        id: String,
        groupAccountNumber: Int?
    ) {
        Timber.i("onAccountItemSelected id=$id, groupAccountNumber=$groupAccountNumber")

        val account = databaseService.getAllAccounts()?.toList()?.firstOrNull { it.id.toString() == id }
        Timber.i("onAccountItemSelected account found: ${account != null}")
        if (account == null) return

        // Every branch below sets inProgress back to false.
        uiStateFlow.update { it.copy(selectedAccount = account, inProgress = true) }

        if (account.isStandardAccount) {
            databaseService.saveAccount(account)
            authService.setAccount(account)

            uiStateFlow.update { it.copy(inProgress = false, navigateToWells = true) }
        } else {

            val accountNumber = groupAccountNumber ?: account.userNumber ?: 0

            // No session means the user must log in again, so the state carries an error and the
            // login redirect flag together.
            if (account.sessionId == null) {
                Timber.d("Session expired or user logged out; need to login again")
                uiStateFlow.update {
                    it.copy(
                        inProgress = false,
                        redirectToLogin = true,
                        navigateToWells = false,
                        errorMessage = contextProvider.context().getString(R.string.sso_session_error)
                    )
                }
                return
            }

            dataService.switchAccount(
                account.site,
                account.sessionId,
                accountNumber,
                object : DataService.SwitchAccountCallBack {
                    // A 401 response also requests a login redirect; other failures only show the
                    // error.
                    override fun onError(error: RetrofitError) {
                        Timber.d("Unable to load new account session Id")
                        uiStateFlow.update {
                            it.copy(
                                inProgress = false,
                                navigateToWells = false,
                                redirectToLogin = error.response?.code == 401,
                                errorMessage = error.errorMessage(contextProvider.context())
                            )
                        }
                    }

                    override fun onSuccess(sessionId: String) {
                        Timber.d("New session id received")
                        // Copies the new session id onto the non-standard accounts with the same
                        // e-mail and site, but only onto those whose session id is already
                        // non-empty, and then saves them. apply changes these Account objects in
                        // place, including the ones held in the current state list.
                        val updatedAccounts = uiStateFlow.value.accounts.filter {
                            !it.isStandardAccount &&
                                it.userEmail == account.userEmail &&
                                it.site.id == account.site.id
                        }.map { it.apply { if (!it.sessionId.isNullOrEmpty()) { it.sessionId = sessionId } } }

                        account.sessionId = sessionId
                        authService.setAccount(account)
                        databaseService.saveAccounts(updatedAccounts.toMutableList())
                        // Reloads the list before setting navigateToWells, so the state the screen
                        // sees next already holds the saved sessions.
                        fetchAccounts()
                        uiStateFlow.update { it.copy(inProgress = false, navigateToWells = true) }
                    }
                }
            )
        }
    }

    fun clearNavigationFlags() {
        uiStateFlow.update { it.copy(redirectToLogin = false, navigateToWells = false) }
    }

    /**
     * Deletes every account in the state list with this e-mail and site, then clears the current
     * account and the feature flags, whether or not a deleted account was current. When nothing
     * matches, it returns false and changes nothing.
     */
    fun onRemoveAccountByEmail(email: String, siteName: String): Boolean {
        val accountsToRemove = uiState.value.accounts.filter { it.userEmail == email && it.site.name == siteName }
        if (accountsToRemove.isNotEmpty()) {
            accountsToRemove.forEach { databaseService.deleteAccount(it) }
            authService.clearAccount()
            featureFlagService.reset()
            fetchAccounts()
            return true
        }
        return false
    }

    /**
     * Works like deletion by e-mail, but matches by name and site among accounts whose e-mail is
     * null or empty.
     */
    fun onRemoveAccountWithoutEmail(name: String, siteName: String): Boolean {
        val accountsToRemove = uiState.value.accounts.filter {
            it.name == name && it.site.name == siteName && it.userEmail.isNullOrEmpty()
        }
        if (accountsToRemove.isNotEmpty()) {
            accountsToRemove.forEach { databaseService.deleteAccount(it) }
            authService.clearAccount()
            featureFlagService.reset()
            fetchAccounts()
            return true
        }
        return false
    }

    /**
     * Finds the first stored account whose e-mail equals the item's nameOrEmail; with no match it
     * returns without touching the state.
     */
    fun refreshAccountWithParams(accountUiItem: AccountUiItem) {
        val account =
            databaseService.getAllAccounts()?.firstOrNull { it.userEmail == accountUiItem.nameOrEmail }

        if (account == null) {
            return
        }

        uiStateFlow.update { it.copy(inProgress = true) }

        dataService.getSsoAccounts(account.site, account.sessionId, object : DataService.SSOLoginCallBack {
            override fun onSuccess(loginResponse: SSOLoginResponse) {
                Timber.d("SSO accounts with ${account.userEmail}: $loginResponse")
                fetchAccountGroups(account.site, loginResponse, account)
            }

            override fun onError(errorType: LoginErrorType) {
                uiStateFlow.update {
                    it.copy(
                        inProgress = false,
                        errorMessage = errorType.displayMessage(contextProvider.context())
                    )
                }
            }
        })
    }

    /**
     * Requests group info for every non-null group number in the response. It then maps the
     * response accounts using the stored account's site, session and e-mail.
     */
    private fun fetchAccountGroups(
        site: Site,
        loginResponse: SSOLoginResponse,
        selectedAccount: Account
    ) {
        val groupNumbers = loginResponse.accounts.map { it.groupNumber }.filterNotNull()
        if (selectedAccount.sessionId == null) return

        dataService.loadGroupInfo(site, selectedAccount.sessionId, groupNumbers, object : DataService.GroupInfoCallBack {
            override fun onSuccess(accountGroupDtos: List<AccountGroupDto>) {
                Timber.d("AccountGroupDto with $groupNumbers: $accountGroupDtos")

                val accounts = loginResponse.accounts.mapToAccounts(
                    site = site,
                    sessionId = selectedAccount.sessionId,
                    userEmail = selectedAccount.userEmail,
                    accountGroups = accountGroupDtos
                )

                val currentAccounts = databaseService.getAllAccounts()?.toMutableList() ?: mutableListOf()

                // Accounts from the response replace stored ones with the same id and user number
                val merged = currentAccounts.associateBy { CompositeKey(it.id, it.userNumber ?: 0) }.toMutableMap()
                // The key is id plus user number, with a null user number counted as 0. Response
                // accounts overwrite stored ones sharing both values and are added otherwise,
                // while stored accounts absent from the response are kept. For example, stored (5,
                // 2) with response (5, 2) and (6, 0) leaves the response's (5, 2) plus (6, 0).
                for (account in accounts) {
                    merged[CompositeKey(account.id, account.userNumber ?: 0)] = account
                }

                // currentAccounts is reused to hold the merged values in the map's insertion
                // order: stored keys first, then new ones.
                currentAccounts.clear()
                currentAccounts.addAll(merged.values)

                databaseService.saveAccounts(currentAccounts)

                fetchAccounts()
                uiStateFlow.update { it.copy(inProgress = false) }
            }

            override fun onError(error: RetrofitError) {
                uiStateFlow.update {
                    it.copy(inProgress = false, errorMessage = error.errorMessage(contextProvider.context()))
                }
            }
        })
    }
}
