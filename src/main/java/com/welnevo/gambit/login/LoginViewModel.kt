/*
 * Drives the login screen by keeping one UiState flow that the screen observes, and rewriting it
 * in response to user name input, password or biometric login, SSO web callbacks and logo taps.
 * initialize must run first: it stores the services in lateinit fields and derives the starting
 * mode, labels, environment and site. Password logins go through DataService.login and then
 * processLoginResponse, which saves the account and sets isLoginComplete on status 200. SSO logins
 * arrive as web callbacks: a received token starts a fetch of the SSO accounts and then their
 * group info, after which the accounts are merged into the stored list and saved. A failure at any
 * stage ends in an errorMessage, and for SSO also in a return to an input mode with the user name
 * cleared.
 */
package com.welnevo.gambit.login

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pason.mobileviewer.R
import com.welnevo.gambit.accounts.CompositeKey
import com.welnevo.gambit.accounts.toDebugString
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.events.errorMessage
import com.welnevo.gambit.helpers.CountryHelper
import com.welnevo.gambit.misc.BiometricScanner
import com.welnevo.gambit.misc.BiometricStatus
import com.welnevo.gambit.misc.ContextProvider
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.EncryptedPassword
import com.welnevo.gambit.model.Environment
import com.welnevo.gambit.model.LoginResponse
import com.welnevo.gambit.model.Site
import com.welnevo.gambit.model.api.auth.AccountGroupDto
import com.welnevo.gambit.model.api.auth.LoginErrorType
import com.welnevo.gambit.model.api.auth.SSOLoginResponse
import com.welnevo.gambit.model.api.auth.displayMessage
import com.welnevo.gambit.model.api.auth.mapToAccounts
import com.welnevo.gambit.model.api.auth.parseCodeAndErrorType
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.views.ToggleButtonOption
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import timber.log.Timber

class LoginViewModel : ViewModel() {
    /**
     * Set only in initialize; a method that reads one of these fields before initialize has run
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var databaseService: DatabaseService
    private lateinit var dataService: DataService
    private lateinit var authService: AuthService
    private lateinit var contextProvider: ContextProvider
    private lateinit var preferences: DefaultPreferencesService
    private lateinit var biometricStatus: BiometricStatus
    private lateinit var biometricScanner: BiometricScanner

    /**
     * Every change goes through update with copy, so each emission is a whole new UiState; uiState
     * exposes the same flow read-only.
     */
    private val mutableUiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = mutableUiState

    /**
     * Counts logo taps in the current burst; logoClickJob sets it back to 0 500 ms after the
     * latest tap that did not reach three.
     */
    private var logoTapCount = 0
    /**
     * Pending reset of logoTapCount; each tap below three cancels and replaces it, so the 500 ms
     * window restarts from the latest tap.
     */
    private var logoClickJob: Job? = null

    companion object

    /**
     * If any accounts are stored, the environment of the first one is selected. Otherwise every
     * stored environment with an empty name is selected in turn, so the last such one wins. When
     * neither exists, the selection stays as it is.
     */
    private fun fetchEnvironments() {
        val accounts = databaseService.getAllAccounts()
        if (accounts?.isNotEmpty() == true) {
            selectEnvironment(accounts.first().site.environment)
            return
        }
        val environments = databaseService.getAllEnvironments() ?: return

        environments.forEach {
            if (it.name.isEmpty()) {
                selectEnvironment(it)
            }
        }
    }

    /**
     * Returns the stored account whose name equals the typed user name. This holds only when
     * biometrics are enabled, the screen is in LOGIN_PASSWORD_INPUT and that account reports
     * biometric login support. Any other case yields null, which clears biometricsAccount in
     * callers.
     */
    private fun getBiometricsPromptAccount(): Account? {

        Timber.i("isBiometrics account enabled ${biometricStatus.isEnabled}")
        if (biometricStatus.isEnabled)
            if (uiState.value.loginMode == LoginMode.LOGIN_PASSWORD_INPUT) {
                val accounts = databaseService.getAllAccounts()
                val userAccount = accounts?.find { it.name == uiState.value.userName }
                Timber.i("Matching account for user name ${uiState.value.userName} = ${userAccount?.toDebugString()}")

                if (userAccount != null && userAccount.isBiometricLoginSupported(
                        contextProvider.context()
                    )
                ) {
                    Timber.i("Account found for Biometrics Prompt")
                    return userAccount
                }
            }
        return null
    }

    fun hasAtLeastOneAccount() = authService.hasAtLeastOneAccount()

    /**
     * The steps run in this order. The first update sets the mode and user name from the args, or
     * USERNAME_INPUT and an empty name when args are null, replacing UiState's own default. The
     * services are then stored. Labels, the CTA (which reads the mode just set) and the
     * environment follow. The biometrics account comes last because it needs the mode, the user
     * name and the database.
     */
    fun initialize(
        loginArgs: LoginArgs?,
        databaseService: DatabaseService,
        dataService: DataService,
        authService: AuthService,
        contextProvider: ContextProvider,
        preferences: DefaultPreferencesService,
        biometricStatus: BiometricStatus,
        biometricScanner: BiometricScanner
    ) {
        mutableUiState.update {
            it.copy(
                loginMode = loginArgs?.loginMode ?: LoginMode.USERNAME_INPUT,
                userName = loginArgs?.ssoEmail ?: ""
            )
        }
        this.databaseService = databaseService
        this.dataService = dataService
        this.authService = authService
        this.contextProvider = contextProvider
        this.preferences = preferences
        this.biometricStatus = biometricStatus
        this.biometricScanner = biometricScanner
        updateAppLabels()
        updateCtaLabel()
        fetchEnvironments()
        mutableUiState.update {
            it.copy(
                biometricsAccount = getBiometricsPromptAccount()
            )
        }
    }

    /**
     * Routes events from the SSO web page. Only DataHubTokenReceived starts network work. The
     * failure events reset the screen to USERNAME_INPUT with an empty user name and an error, and
     * LogoutFinished only logs.
     */
    fun onWebCallback(event: WebCallBacks) {
        if (event is WebCallBacks.ToggleProgress) {
            mutableUiState.update {
                it.copy(
                    isLoading = event.show
                )
            }
        } else if (event is WebCallBacks.DataHubTokenReceived) {

            // Drops repeated token events while an account fetch is in progress, so a session
            // triggers one getSsoAccounts call at a time.
            if (mutableUiState.value.isFetchingAccounts) return
            Timber.i("DataHubTokenReceived, Session id = ${event.sessionId}")

            mutableUiState.update {
                it.copy(
                    isFetchingAccounts = true
                )
            }

            // selectedSite must be set at this point; a null site throws NullPointerException.
            dataService.getSsoAccounts(
                uiState.value.selectedSite!!,
                event.sessionId,
                object : DataService.SSOLoginCallBack {
                    override fun onSuccess(loginResponse: SSOLoginResponse) {
                        Timber.i("LoginViewModel Received accounts: $loginResponse")
                        // The same session id is passed on, so the group info request and the
                        // stored accounts use the session that produced the accounts.
                        fetchGroupInfo(loginResponse, event.sessionId)
                    }

                    override fun onError(errorType: LoginErrorType) {
                        Timber.i("LoginViewModel Received account error: $errorType")

                        // An expired session sends the user back to entering a user name. Any
                        // other error stays in SSO_LOGIN so the web login can be retried. In both
                        // cases the name is cleared and the error is shown.
                        mutableUiState.update {
                            it.copy(
                                isFetchingAccounts = false,
                                loginMode = if (errorType == LoginErrorType.SessionExpired) {
                                    LoginMode.USERNAME_INPUT
                                } else {
                                    LoginMode.SSO_LOGIN
                                },
                                userName = "",
                                errorMessage = errorType.displayMessage(contextProvider.context())
                            )
                        }
                    }
                }
            )
        } else if (event is WebCallBacks.DataHubTokenFailed) {
            Timber.i("DataHubTokenFailed: Failed to authenticate.")
            mutableUiState.update {
                it.copy(
                    isLoading = false,
                    isFetchingAccounts = false,
                    loginMode = LoginMode.USERNAME_INPUT,
                    userName = "",
                    errorMessage = LoginErrorType.RequestError.displayMessage(contextProvider.context())
                )
            }
        } else if (event is WebCallBacks.LoginError) {
            Timber.i("LoginError: Failed to authenticate.")
            // parseCodeAndErrorType yields a code and an error type from the redirect URL, or
            // null; with null, errorMessage becomes null and the screen resets without a message.
            val parts: Pair<Int, String>? = event.redirectedUrl.parseCodeAndErrorType()

            mutableUiState.update {
                it.copy(
                    isLoading = false,
                    isFetchingAccounts = false,
                    loginMode = LoginMode.USERNAME_INPUT,
                    userName = "",
                    errorMessage = parts?.let { getLoginErrorMessage(it.first, it.second) }
                )
            }
        } else if (event is WebCallBacks.LogoutFinished) {
            Timber.i("User logged out")
        }
    }

    /**
     * Maps an SSO error code and type to a localized message. For example, (404, "notDefined")
     * gives sso_404_notDefined and (404, "other") gives null. Codes 403 and 500 ignore the type,
     * and any other code gives null.
     */
    private fun getLoginErrorMessage(code: Int, errorType: String): String? {
        return when (code) {
            403 ->
                contextProvider.context().getString(R.string.sso_403)

            404 ->
                when (errorType) {
                    "unconfigured" ->
                        contextProvider.context().getString(R.string.sso_404_unconfigured)

                    "notDefined" ->
                        contextProvider.context().getString(R.string.sso_404_notDefined)

                    "unsupportedEmail" ->
                        contextProvider.context().getString(R.string.sso_404_unsupportedEmail)

                    else ->
                        null
                }

            500 ->
                contextProvider.context().getString(R.string.sso_500)

            else ->
                null
        }
    }

    /**
     * Second SSO step: loads group info for the group numbers of the returned accounts. From these
     * it builds Account objects with the site, session id and user email, and merges them into
     * storage before flagging the login complete.
     */
    private fun fetchGroupInfo(loginResponse: SSOLoginResponse, sessionId: String) {
        // Load the group info of the SSO accounts before storing them
        mutableUiState.update {
            it.copy(isFetchingAccounts = true)
        }
        val site = uiState.value.selectedSite

        // Without a site no request is made and neither callback runs.
        if (site == null) {
            Timber.e("Selected Site is Null. App Can not continue.")
            return
        }

        dataService.loadGroupInfo(site, sessionId,
            loginResponse.accounts.map { it.groupNumber },
            object : DataService.GroupInfoCallBack {
                override fun onError(error: RetrofitError) {
                    Timber.e("Error AccountGroup $error")
                    // A failed group lookup resets the screen to USERNAME_INPUT with an empty
                    // name; the accounts from the first step are not saved.
                    mutableUiState.update {
                        it.copy(
                            isLoading = false,
                            isFetchingAccounts = false,
                            loginMode = LoginMode.USERNAME_INPUT,
                            userName = "",
                            errorMessage = error.errorMessage(contextProvider.context())
                        )
                    }
                }

                override fun onSuccess(accountGroupDto: List<AccountGroupDto>) {
                    Timber.i("Account groups $accountGroupDto")
                    val ssoLoginUsername = loginResponse.userEmailAddress
                    val accounts = loginResponse.accounts.mapToAccounts(
                        site,
                        sessionId,
                        ssoLoginUsername,
                        accountGroupDto
                    )

                    // Merge with the stored accounts; new accounts replace those with the same key
                    val currentAccountList = databaseService.getAllAccounts()?.toMutableList()
                        ?: mutableListOf()
                    // Keys stored accounts by id and user number, counting a null user number as
                    // 0. Example: with stored keys (7,0) and (7,2), a new account with id 7 and a
                    // null user number replaces (7,0), and one with (8,1) is added, leaving three
                    // entries.
                    val mergedMap =
                        currentAccountList.associateBy { CompositeKey(it.id, it.userNumber ?: 0) }
                            .toMutableMap()

                    for (accountId in accounts) {
                        mergedMap[CompositeKey(accountId.id, accountId.userNumber ?: 0)] =
                            accountId
                    }

                    // The map values replace the list contents, so the saved list holds each key
                    // once even if storage had duplicates.
                    currentAccountList.clear()
                    currentAccountList.addAll(mergedMap.values)


                    databaseService.saveAccounts(currentAccountList)

                    // The fetched accounts are already saved when isLoginComplete is raised.
                    mutableUiState.update {
                        it.copy(
                            isLoginComplete = true
                        )
                    }
                }
            })
    }

    /**
     * errorMessage defaults to null, so switching mode without passing one clears any shown error.
     * The CTA label is then recomputed from the new mode.
     */
    fun setLoginMode(newMode: LoginMode, errorMessage: String? = null) {
        mutableUiState.update {
            it.copy(
                loginMode = newMode,
                errorMessage = errorMessage
            )
        }
        updateCtaLabel()
    }

    /**
     * Looks up the site only in the selected environment. An unknown id sets selectedSite to null
     * and deselects every toggle.
     */
    fun selectSite(siteId: Int) {
        val environment = mutableUiState.value.selectedEnvironment
        val site = environment?.sites?.find { it.id == siteId }
        Timber.i("Selected Site:$site")
        val toggleButtons = uiState.value.toggleButtonOptions.map {
            it.copy(
                isSelected = site != null && it.id == site.id
            )
        }
        mutableUiState.update {
            it.copy(
                selectedSite = site,
                toggleButtonOptions = toggleButtons
            )
        }
    }

    /**
     * Sets isLoading and starts the password login. selectedSite must be non-null, or this throws
     * NullPointerException. Transport errors clear loading and show a message, while any received
     * response goes to processLoginResponse.
     */
    fun login(password: String, keepLoggedIn: Boolean) {
        mutableUiState.update {
            it.copy(
                isLoading = true
            )
        }
        Timber.i("Site of user login: ${uiState.value.selectedSite}")
        dataService.login(
            uiState.value.userName,
            password,
            uiState.value.selectedSite!!,
            keepLoggedIn,
            object : DataService.LoginCallBack {
                override fun onError(error: RetrofitError) {
                    mutableUiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = error.errorMessage(contextProvider.context())
                        )
                    }
                }

                override fun onSuccess(account: Account, loginResponse: LoginResponse) {
                    processLoginResponse(account, loginResponse)
                }
            }
        )
    }

    /**
     * Clears loading, then acts on the status. Only 200 saves the account, makes it current in
     * authService and completes the login. 401 shows the server's message, 400 and 403 show fixed
     * strings, and every other status shows the network error.
     */
    private fun processLoginResponse(account: Account, loginResponse: LoginResponse) {
        mutableUiState.update {
            it.copy(
                isLoading = false
            )
        }
        when (loginResponse.status) {
            200 -> {
                databaseService.saveAccount(account)
                authService.setAccount(account)
                mutableUiState.update {
                    it.copy(isLoginComplete = true)
                }
            }

            403 -> {
                mutableUiState.update {
                    it.copy(
                        errorMessage = contextProvider.context()
                            .getString(R.string.error_forbidden)
                    )
                }
            }

            400 -> {
                mutableUiState.update {
                    it.copy(
                        errorMessage = contextProvider.context()
                            .getString(R.string.error_bad_request)
                    )
                }
            }

            401 -> {
                mutableUiState.update {
                    it.copy(
                        errorMessage = loginResponse.message
                    )
                }
            }

            else -> {
                mutableUiState.update {
                    it.copy(
                        errorMessage =
                        contextProvider.context().getString(R.string.network_error)
                    )
                }
            }
        }
    }

    /**
     * Errors and failed scans are only logged and leave the state unchanged. On success the stored
     * password of biometricsAccount is decrypted and passed to login, so the same status handling
     * as for a typed password applies.
     */
    fun startBiometricLogin(keepLoggedIn: Boolean) {
        biometricScanner.scan(object : BiometricScanner.Listener {
            override fun onAuthenticationError(message: String) {
                Timber.e("BiometricScanner authentication error: %s", message)
            }

            override fun onAuthenticationFailed() {
                Timber.e("BiometricScanner Authentication failed")
            }

            override fun onAuthenticationSucceeded() {
                val account = uiState.value.biometricsAccount

                // biometricsAccount is set only in LOGIN_PASSWORD_INPUT for a matching account
                // that supports biometrics; without one, a successful scan does nothing.
                if (account != null) {
                    val encryptedPasswordBlob =
                        EncryptedPassword.decrypt(account.getPassword(contextProvider.context()))
                    login(encryptedPasswordBlob ?: "", keepLoggedIn)
                }
            }
        })
    }


    fun setAddAccountStatus(status: AddAccountStatus) {
        mutableUiState.update {
            it.copy(addAccountStatus = status)
        }
    }

    /**
     * A name containing "@" is treated as an email and switches to SSO_LOGIN. Anything else
     * switches to password input and re-checks for a biometric account. That check must follow
     * setLoginMode because it reads the new mode.
     */
    fun onUserNameChanged(userName: String) {
        mutableUiState.update { it.copy(userName = userName) }
        if (userName.contains("@"))
            setLoginMode(LoginMode.SSO_LOGIN)
        else {
            setLoginMode(LoginMode.LOGIN_PASSWORD_INPUT)
            mutableUiState.update {
                it.copy(
                    biometricsAccount =
                    getBiometricsPromptAccount()
                )
            }


        }
    }

    /**
     * Taps count only on the two user name input screens. Example: taps at 0, 200 and 400 ms reach
     * three and toggle the environment. Taps at 0 and 700 ms never do, because the reset from the
     * first tap fires at 500 ms.
     */
    fun onLogoClick() {
        if (!listOf(LoginMode.USERNAME_INPUT, LoginMode.ADD_ACCOUNT_USERNAME_INPUT).contains(
                mutableUiState.value.loginMode
            )
        ) return

        logoTapCount++

        if (logoTapCount == 3) {
            toggleEnvironment()
        } else {
            // Reset in 500 ms
            logoClickJob?.cancel()
            logoClickJob = viewModelScope.launch {
                delay(500)
                logoTapCount = 0
            }
        }
    }

    /**
     * Compares against the environment selected on entry and selects each stored environment with
     * a different id, in order. With two environments this switches to the other one; with more,
     * the last differing one ends up selected. Nothing happens while no environment is selected.
     */
    private fun toggleEnvironment() {
        val selectedEnvironment = uiState.value.selectedEnvironment
        val environments = databaseService.getAllEnvironments() ?: return
        environments.forEach {
            if (selectedEnvironment != null && it.id != selectedEnvironment.id) {
                selectEnvironment(it)
            }
        }
    }

    /**
     * Replaces sites, environment, selected site and toggles in one update, selecting the first
     * site by default. Example: for sites [Canada id 1, United States id 2], country code "US"
     * selects site 2 and marks only its toggle. Any other country code keeps site 1, as does a
     * missing "United States" name. An environment with no sites leaves selectedSite null.
     */
    private fun selectEnvironment(environment: Environment) {
        val sites = environment.sites?.toList() ?: emptyList()
        val countryCode = CountryHelper.getCountryCode(contextProvider.context())
        var selectedSite = sites.firstOrNull()
        var toggleButtons = sites.mapIndexed { index, site ->
            ToggleButtonOption(
                id = site.id,
                text = site.name,
                isSelected = index == 0
            )
        }
        if (countryCode.startsWith("us", ignoreCase = true)) {
            toggleButtons.find { it.text.equals("United States", ignoreCase = true) }
                ?.let { match ->
                    selectedSite = sites.find { it.id == match.id }
                    toggleButtons = toggleButtons.map {
                        it.copy(isSelected = it.id == match.id)
                    }
                }
        }

        mutableUiState.update {
            it.copy(
                sites = sites,
                selectedEnvironment = environment,
                selectedSite = selectedSite,
                toggleButtonOptions = toggleButtons
            )
        }
    }

    private fun updateAppLabels() {
        val context = contextProvider.context()
        val packageManager = context.packageManager.getPackageInfo(context.packageName, 0)
        val appVersionName = packageManager.versionName // Display version

        val copyright = context.getString(R.string.copyright, DateTime.now().year)
        mutableUiState.update {
            it.copy(
                appVersionName = appVersionName ?: "",
                appCopyRightMessage = copyright
            )
        }
    }

    /**
     * The when has no else branch, so adding a LoginMode value needs a label here. Callers set
     * loginMode before calling this, because the label is read from the current state.
     */
    private fun updateCtaLabel() {
        val context = contextProvider.context()

        val ctaLabel = when (mutableUiState.value.loginMode) {
            LoginMode.USERNAME_INPUT,
            LoginMode.SSO_CONFIRM_USERNAME -> {
                context.getString(R.string.action_continue)
            }

            LoginMode.LOGIN_PASSWORD_INPUT,
            LoginMode.ADD_ACCOUNT_PASSWORD_INPUT -> {
                context.getString(R.string.action_login)
            }

            LoginMode.ADD_ACCOUNT_USERNAME_INPUT -> {
                context.getString(R.string.action_add_account)
            }

            LoginMode.SSO_LOGIN -> {
                context.getString(R.string.action_continue)
            }
        }
        mutableUiState.update {
            it.copy(buttonCta = ctaLabel)
        }
    }

    /**
     * Everything the login screen renders. loginMode defaults to LOGIN_PASSWORD_INPUT, but
     * initialize replaces it with the args' mode or USERNAME_INPUT. selectEnvironment always
     * writes sites, selectedSite and toggleButtonOptions together so that they stay consistent.
     */
    data class UiState(
        val isLoading: Boolean = false,
        val isLoginComplete: Boolean = false,
        val isFetchingAccounts: Boolean = false,
        val loginMode: LoginMode = LoginMode.LOGIN_PASSWORD_INPUT,
        val sites: List<Site> = listOf(),
        val environments: List<Environment> = listOf(),
        val selectedEnvironment: Environment? = null,
        val selectedSite: Site? = null,
        val toggleButtonOptions: List<ToggleButtonOption> = listOf(),
        val appVersionName: String = "",
        val appCopyRightMessage: String = "",
        val buttonCta: String = "",
        val userName: String = "",
        val errorMessage: String? = null,
        val addAccountStatus: AddAccountStatus = AddAccountStatus.NO_OP,
        val biometricsAccount: Account? = null
    ) {
        /**
         * Without a selected site, the path starts with no host. The user name is URL-encoded,
         * keeping "@", before it is appended.
         */
        fun ssoUrl(): String =
            (selectedSite?.ssoBaseURL ?: "") + "/exampleapps/datahub-web-login/sso?isMobile=true&userEmail=" + Uri.encode(userName, "@")
    }
}
