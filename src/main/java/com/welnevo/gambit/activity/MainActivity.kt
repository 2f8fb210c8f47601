/*
 * Hosts the app's single navigation graph and turns Otto bus events into navigation, dialogs and
 * toasts. Injected services supply the accounts, the well list, the chart session and the
 * preferences. onStart registers with the bus and starts observing the well deep-link LiveData,
 * and onStop undoes both, so the @Subscribe handlers run only while the activity is started.
 * Selecting a well builds a new chart session, whose ChartSessionLoadedEvent then opens the tab
 * held in selectedMenuIndex; the Compose bottom menu writes that index. Report and well deep links
 * are read from the intent, held behind login prompts, and resolved either at once or after the
 * well list is fetched again.
 */
package com.welnevo.gambit.activity

import android.app.ProgressDialog
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welnevo.gambit.App
import com.welnevo.gambit.accounts.AccountsFragmentDirections
import com.welnevo.gambit.activity.navigation.GambitMenuItem
import com.welnevo.gambit.activity.navigation.WellNavigationMenu
import com.welnevo.gambit.events.AccountSetEvent
import com.welnevo.gambit.events.AnonymizerToggleEvent
import com.welnevo.gambit.events.AppNotSupportedEvent
import com.welnevo.gambit.events.AppVersionNotSupportedEvent
import com.welnevo.gambit.events.CancelBiometricPromptEvent
import com.welnevo.gambit.events.ChartSessionLoadedEvent
import com.welnevo.gambit.events.DeepLinkReportDownloadedEvent
import com.welnevo.gambit.events.DefaultSettingsRestoredEvent
import com.welnevo.gambit.events.DeleteAcountActionEvent
import com.welnevo.gambit.events.DisplayTracesFragmentEvent
import com.welnevo.gambit.events.FeedbackResponseEvent
import com.welnevo.gambit.events.HideLoadingDialogEvent
import com.welnevo.gambit.events.LoginCompletedEvent
import com.welnevo.gambit.events.LogoutEvent
import com.welnevo.gambit.events.NewAppVersionAvailableEvent
import com.welnevo.gambit.events.NoAccountsRegisteredEvent
import com.welnevo.gambit.events.RefreshWellListEvent
import com.welnevo.gambit.events.ReportDeepLinkDownloadErrorEvent
import com.welnevo.gambit.events.RequestRestoreDefaultSettingsEvent
import com.welnevo.gambit.events.RetrofitError
import com.welnevo.gambit.events.SettingsUpdatedEvent
import com.welnevo.gambit.events.ShowLoadingDialogEvent
import com.welnevo.gambit.events.WellDataChangedEvent
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.exts.setThemedContent
import com.welnevo.gambit.fragment.BoxesFragmentDirections
import com.welnevo.gambit.fragment.ContactDialogFragment
import com.welnevo.gambit.fragment.FeedbackDialogFragment
import com.welnevo.gambit.fragment.MemosFragmentDirections
import com.welnevo.gambit.fragment.ReportsFragmentDirections
import com.welnevo.gambit.fragment.SettingsDialogFragment
import com.welnevo.gambit.fragment.TrackPagerFragmentDirections
import com.welnevo.gambit.fragment.alerts.list.AlertListFragmentDirections
import com.welnevo.gambit.fragment.chart.ChartSession
import com.welnevo.gambit.helpers.ActivityHelper
import com.welnevo.gambit.helpers.DialogHelper
import com.welnevo.gambit.helpers.ErrorClassification
import com.welnevo.gambit.helpers.Log
import com.welnevo.gambit.helpers.NetworkErrorClassifier
import com.welnevo.gambit.helpers.UiHelper
import com.welnevo.gambit.login.LoginArgs
import com.welnevo.gambit.login.LoginFragmentDirections
import com.welnevo.gambit.login.LoginMode
import com.welnevo.gambit.misc.DeepLinkStatus
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.model.Memo
import com.welnevo.gambit.model.ReportDeepLink
import com.welnevo.gambit.model.getPdf
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DatabaseService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.services.FeatureFlagService
import com.welnevo.gambit.services.FileManager
import com.welnevo.gambit.services.ForceUpdateService
import com.welnevo.gambit.services.PdfViewer
import com.welnevo.gambit.services.SsoLogoutService
import com.welnevo.gambit.services.UnauthorizedException
import com.welnevo.gambit.services.WellDeepLinkService
import com.welnevo.gambit.services.WellListService
import com.welnevo.gambit.surveys.presentation.SurveysFragmentDirections
import com.welnevo.gambit.wells.WellsFragment
import com.squareup.otto.Bus
import com.squareup.otto.DeadEvent
import com.squareup.otto.Subscribe
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper
import com.pason.mobileviewer.R

/**
 * Content View Responsibility:
 * * app bar
 * * overall view container
 * * setup of dynamic fragment callback
 */
class MainActivity : AppCompatActivity() {
    companion object

    /**
     * Otto bus shared with the fragments and services. This activity posts to it at any time, but
     * only receives the handlers below while it is registered, between onStart and onStop.
     */
    @Inject lateinit var mBus: Bus
    /**
     * The nullable injected fields are dereferenced with !! throughout, so App.inject in onCreate
     * must fill them before any handler or lifecycle callback uses them.
     */
    @Inject @JvmField var mDataService: DataService? = null
    @Inject lateinit var mDatabaseService: DatabaseService
    @Inject lateinit var mAuthService: AuthService
    @Inject @JvmField var mPreferences: DefaultPreferencesService? = null
    /**
     * Replaced on every WellSelectedEvent and on state restore, so the injected value is only the
     * starting one. Null means no well is open, and several handlers check for that before
     * touching the well.
     */
    @Inject @JvmField var mChartSession: ChartSession? = null
    @Inject lateinit var mWellListService: WellListService
    @Inject @JvmField var mForceUpdateService: ForceUpdateService? = null
    @Inject lateinit var mFeatureFlagService: FeatureFlagService
    @Inject lateinit var ssoLogoutService: SsoLogoutService

    /**
     * The one progress dialog used by showLoading and hideLoading; it is null whenever hideLoading
     * has run since the last show.
     */
    private var loadingDialog: ProgressDialog? = null
    /**
     * Set by setLoginRunning and cleared only by onLoginComplete. While it is true,
     * processWellDeepLink returns at once, so well links wait until that login finishes.
     */
    private var loginRunning = false
    private var originalTitle: CharSequence? = null
    /**
     * Set true by displayLoginFragment and showAccountAfterLogout, and read by the
     * LoginCompletedEvent handler to decide whether to post RefreshWellListEvent.
     */
    private var needsAccountRefresh = false // indicate whether or not to tell WellsFragment to refresh on login
    private var accountSetPending = false
    /**
     * Theme name taken from preferences in onCreate. SettingsUpdatedEvent compares the newly saved
     * preference with it to choose between an in-place reload and a restart prompt.
     */
    private var currentThemeName: String? = null
    /**
     * Kept so that onStop removes exactly the observer instance that onStart added to
     * WellDeepLinkService.wellDeepLinkAvailable.
     */
    private var wellDeepLinkObserver: Observer<Boolean>? = null

    // path for menu tabs, add new dynamic menu items here
    private val trackPagerMenuItem = GambitMenuItem(R.string.title_traces, "track_pager")
    private val boxesMenuItem = GambitMenuItem(R.string.title_boxes, "boxes")
    private val memosMenuItem = GambitMenuItem(R.string.title_memos, "memos")
    private val alertsMenuItem = GambitMenuItem(R.string.title_alerts, "alert_list")
    private val reportsMenuItem = GambitMenuItem(R.string.title_reports, "reports")
    private val surveysMenuItem = GambitMenuItem(R.string.title_surveys, "surveys")
    /**
     * The order of this list is the order of the bottom menu. selectedMenuIndex stores a position
     * in visibleMenuItems(), not in this list, so hiding alerts shifts reports and surveys down by
     * one. Example: with the notification UI flag off, reports sits at index 3 instead of 4.
     */
    private val menuItems = listOf(
        trackPagerMenuItem, boxesMenuItem, memosMenuItem, alertsMenuItem,
        reportsMenuItem, surveysMenuItem
    )

    /** Filters out menu items whose section is gated behind a feature flag. */
    private fun visibleMenuItems(): List<GambitMenuItem> = menuItems.filter { item ->
        when (item) {
            // Only the alerts item depends on a flag. The flag is read on every call, so each
            // index computed from visibleMenuItems() follows its current value.
            alertsMenuItem -> mFeatureFlagService.isNotificationUiEnabled()
            else -> true
        }
    }
    /**
     * Holds whichever force-update or new-app dialog was created last; onPause dismisses it and
     * sets it back to null.
     */
    private var updateDialog: AlertDialog? = null
    private var optionalUpdateDialog: AlertDialog? = null
    /**
     * Non-null while the login or account-selection prompt for a well deep link is open.
     * processWellDeepLink returns early while it is set, and the dialog's dismiss listener clears
     * it.
     */
    private var deepLinkAccountDialog: AlertDialog? = null
    /**
     * Non-null while the "well not found" dialog for a deep link is open. The WellDataChangedEvent
     * handler checks it so that at most one such dialog is shown.
     */
    private var deepLinkErrorDialog: AlertDialog? = null
    /**
     * LiveData so the Compose menu recomposes when the tab changes. -1 means no tab has been
     * chosen yet, and activateSelectedFragment treats it like the traces tab.
     */
    private val selectedMenuIndex = MutableLiveData(-1)
    /**
     * Set by removeDeepLinks. The finish override then removes the whole task instead of finishing
     * only this activity.
     */
    private var removeTaskOnFinish = false
    private var firstStart = true // used to ignore start/stop after configuration change
    /**
     * IN_PROGRESS from the moment processWellDeepLink starts a lookup until a well is selected or
     * the WellDataChangedEvent handler settles the link. While it is set, no second lookup starts.
     */
    private var deepLinkStatus = DeepLinkStatus.IDLE

    // region Event Handlers
    @Subscribe
    @Suppress("Unused")
    fun onDeepLinkReportDownloaded(event: DeepLinkReportDownloadedEvent) {
        // Clearing the intent stops onStart and the login handlers from downloading the same
        // report again, and it makes a later finish remove the task.
        removeDeepLinks()
        hideLoading()

        // The viewer is built for each event with a fresh FileManager. If the response is null or
        // getPdf returns null, the report-not-available error dialog is shown instead.
        val fileManager = FileManager(this)
        val viewer = PdfViewer(this, fileManager)
        val data = event.response?.getPdf()

        if (data != null) {
            viewer.showPdf(data, getString(R.string.report_deeplink_title))
        } else {
            showErrorDialog(getString(R.string.report_deeplink_error_report_not_available))
        }
    }

    @Subscribe
    @Suppress("Unused")
    fun onDeepLinkReportDownloadError(event: ReportDeepLinkDownloadErrorEvent) {
        removeDeepLinks()
        hideLoading()

        // The cause's own message is shown as it is. The generic unexpected-error text is used
        // only when the cause or its message is null.
        val errorMessage = getString(R.string.error_message_unexpected)
        showErrorDialog(event.cause?.message ?: errorMessage)
    }

    /**
     * Download button of the forced-update dialog: it opens the store listing and then ends the
     * activity, which also removes the task if a deep link set removeTaskOnFinish.
     */
    private fun onUpgradeClick(dialog: DialogInterface, which: Int) {
        openPlayStorePage()
        finish()
    }

    /**
     * The forced-update dialog cannot be cancelled, so both of its buttons end the activity; there
     * is no way to continue on the unsupported version.
     */
    private fun onForceUpdateCancelClick(dialog: DialogInterface, which: Int) {
        finish()
    }

    private fun onNewAppDownloadClick(dialog: DialogInterface, which: Int) {
        openNewAppStorePage()
        finish()
    }

    private fun onNewAppCancelClick(dialog: DialogInterface, which: Int) {
        finish()
    }

    /**
     * The optional upgrade behaves like the forced one: it opens the same store listing and
     * finishes.
     */
    private fun onOptionalUpgradeClick(dialog: DialogInterface, which: Int) {
        openPlayStorePage()
        finish()
    }

    /**
     * Remind-later and ignore only report the choice to ForceUpdateService. The button press
     * closes the dialog and the activity keeps running.
     */
    private fun onRemindLaterClick(dialog: DialogInterface, which: Int) {
        mForceUpdateService!!.remindAboutOptionalUpdate()
    }

    private fun onIgnoreVersionClick(dialog: DialogInterface, which: Int) {
        mForceUpdateService!!.ignoreLatestVersion()
    }

    /**
     * On confirmation, the app's launcher intent is started with CLEAR_TASK and NEW_TASK. Together
     * these flags replace the current task, so onCreate runs again and applies the new theme
     * preference.
     */
    private fun onRestartConfirmed(dialog: DialogInterface, which: Int, isPositive: Boolean) {
        if (isPositive) {
            val mgr = baseContext.packageManager
            val intent = mgr.getLaunchIntentForPackage(baseContext.packageName)
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            startActivity(intent)
        }
    }

    /**
     * After a confirmed logout the accounts screen is shown, not the login screen.
     */
    private fun onLogoutConfirmed(event: LogoutEvent, dialog: DialogInterface, which: Int, isPositive: Boolean) {
        if (isPositive) {
            logoutAccount(event.account, PostLogoutDisplay.DISPLAY_ACCOUNT)
        }
    }

    private fun onDeleteAccountConfirmed(event: DeleteAcountActionEvent, dialog: DialogInterface,
                                         which: Int, isPositive: Boolean) {
        // The account is deleted and the auth service cleared first. logoutAccount then gets null,
        // so it clears no sessions and only hides the menu, shows the logged-out toast, opens
        // accounts and resets the feature flags.
        if (isPositive) {
            removeAccount(event.account)
            logoutAccount(null, PostLogoutDisplay.DISPLAY_ACCOUNT)
        }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: LoginCompletedEvent?) {
        // Switches the soft input mode back to pan, undoing the resize mode that
        // displayLoginFragment sets for the login screen.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        hideKeyboard()
        supportInvalidateOptionsMenu()

        val fm = supportFragmentManager

        // If the login screen was pushed over another screen, popping returns to that screen;
        // otherwise the accounts screen becomes the destination after login.
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
        } else {
            showAccountsFragment()
        }

        if (needsAccountRefresh) {
            // trigger a well refresh to fetch wells for the account
            mBus.post(RefreshWellListEvent())
        }

        // Pending deep links are retried now that a session exists: first the report link in the
        // current intent, then any well link held by WellDeepLinkService.
        handleReportDeepLink(intent)
        accountSetPending = true
        processWellDeepLink()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: NoAccountsRegisteredEvent?) {
        // Returns early while the activity is finishing, so no navigation is attempted during
        // teardown.
        if (isFinishing) return

        displayLoginFragment()
    }

    /**
     * Called directly rather than through the bus. It must clear loginRunning before
     * processWellDeepLink, or that call returns immediately. Unlike the event handler, it always
     * opens accounts without checking the back stack, and it never posts a well refresh.
     */
    @Suppress("Unused")
    fun onLoginComplete() {
        loginRunning = false
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        hideKeyboard()
        supportInvalidateOptionsMenu()
        showAccountsFragment()
        handleReportDeepLink(intent)
        accountSetPending = true
        processWellDeepLink()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: UnauthorizedException?) {
        // Can arrive from the RetrofitError handler, which re-posts an error's cause as its own
        // event. The current account's session is dropped and the login screen shown.
        if (isFinishing) return

        Toast.makeText(this, getString(R.string.sso_session_error), Toast.LENGTH_LONG).show()
        logoutAccount(mAuthService.account, PostLogoutDisplay.DISPLAY_LOGIN)
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: WellSelectedEvent) {
        // The loading dialog stays open until a HideLoadingDialogEvent arrives or one of the
        // non-traces branches of activateSelectedFragment hides it.
        mBus.post(ShowLoadingDialogEvent())

        // initialize new chart session first
        App.mainModule.destroyChartSession()
        // The old session is destroyed before the new one is created, so the main module keeps one
        // session. The new session carries the memo, range and time the event asked for, and its
        // later ChartSessionLoadedEvent opens the selected tab.
        mChartSession = App.mainModule.createChartSession(event.well)
        mChartSession!!.redirectMemo = event.redirectMemo
        mChartSession!!.setRequestedRange(event.requestedDisplayRange)
        mChartSession!!.requestedDisplayTime = event.requestedDisplayTime

        updateScreenLockFromSettings()

        // Only a newly chosen well resets the tab. Reloads of the same well keep the current tab.
        if (event.isNewWell) {
            // set index to 0 for traces
            selectedMenuIndex.setValue(visibleMenuItems().indexOf(trackPagerMenuItem))
        }

        // Once any well is selected, a pending deep-link lookup counts as finished, which lets
        // processWellDeepLink handle the next link.
        if (deepLinkStatus == DeepLinkStatus.IN_PROGRESS) {
            deepLinkStatus = DeepLinkStatus.IDLE
        }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: WellDataChangedEvent?) {
        // Finishes the lookup that processWellDeepLink started with requestWells. Nothing happens
        // unless a well deep link is still pending.
        val link = WellDeepLinkService.wellDeepLink
        if (link != null) {
            hideLoading()
            val well = mWellListService.findWellByGuid(link.wellGuid)
            removeDeepLinks()
            // If the well is absent and no fetch is still running, the link cannot be resolved and
            // the error dialog is shown. If it is absent while the list is still loading, neither
            // branch runs: only the status resets, and the link stays pending.
            if (well == null && !mWellListService.isDataBeingFetched()) {
                if (deepLinkErrorDialog != null) {
                    // Dialog already visible
                    return
                }
                val builder = MaterialAlertDialogBuilder(this)
                builder.setCancelable(true)
                builder.setMessage(getString(R.string.no_deeplink_well_error))
                // Both the OK button and any other dismissal consume the link, so the error
                // appears once per link.
                builder.setOnDismissListener { dialog -> onWellDeepLinkDialogDismissed(dialog) }
                builder.setPositiveButton(getString(R.string.alert_dialog_ok)
                ) { dialog: DialogInterface, which: Int -> onWellDeepLinkDialogOk(dialog, which) }
                deepLinkErrorDialog = builder.create()
                deepLinkErrorDialog?.show()
            } else if (well != null) {
                // The link is consumed before the selection is posted, so a later
                // processWellDeepLink call finds no link to act on.
                WellDeepLinkService.consumeWellDeepLink()
                mBus.post(WellSelectedEvent(well, link.triggeredAt))
            }
            deepLinkStatus = DeepLinkStatus.IDLE
        }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: LogoutEvent) {
        val name = event.account?.name
        val titleMessage = getString(R.string.logout_prompt_title, name)

        // This only asks for confirmation. The logout itself runs in onLogoutConfirmed when the
        // positive button is chosen.
        DialogHelper.showYesNoDialog(this, titleMessage, getString(R.string.logout_prompt)
        ) { dialog, which, isPositive -> onLogoutConfirmed(event, dialog, which, isPositive) }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: DeleteAcountActionEvent) {
        DialogHelper.showYesNoDialog(this, getString(R.string.delete_account_title),
            getString(R.string.delete_account_prompt)
        ) { dialog, which, isPositive -> onDeleteAccountConfirmed(event, dialog, which, isPositive) }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: RequestRestoreDefaultSettingsEvent?) {
        // fetch default settings ahead of the UI presenting the current settings
        mDataService!!.getRestoreDefaultSettings()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: DefaultSettingsRestoredEvent?) {
        // Reloads the open well by posting its selection again, so the restored settings take
        // effect. The !! requires an open session to have a well.
        if (mChartSession != null) {
            mBus.post(WellSelectedEvent(mChartSession!!.well!!))
        }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: FeedbackResponseEvent) {
        Toast.makeText(this, R.string.message_feedback_submitted, Toast.LENGTH_LONG).show()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: SettingsUpdatedEvent) {
        // The screen-lock flag is applied on every settings change. The theme cannot be switched
        // in place because the night mode is chosen in onCreate. Example: currentThemeName "light"
        // and saved "dark" leads to the restart prompt, while "light" and "light" only reloads the
        // well when the event asks for it.
        updateScreenLockFromSettings()
        val selectedTheme = mPreferences!!.getString("interface_theme", "light")

        if (selectedTheme == currentThemeName) {
            // check well reload preference
            if (event.isWellReloadRequired && mChartSession != null
                && mChartSession!!.well != null
            ) {
                mBus.post(WellSelectedEvent(mChartSession!!.well!!))
            }

            return
        }

        DialogHelper.showYesNoDialog(
            this,
            getString(R.string.settings_updated_title),
            getString(R.string.restart_prompt)
        ) { dialog: DialogInterface, which: Int, isPositive: Boolean -> onRestartConfirmed(dialog, which, isPositive) }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: ShowLoadingDialogEvent?) {
        showLoading()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: HideLoadingDialogEvent?) {
        hideLoading()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: DisplayTracesFragmentEvent?) {
        // A null event opens traces with no memo.
        showTracesFragment(event?.memo)
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: ChartSessionLoadedEvent) {
        if (isFinishing) return

        // A session without a well is ignored. Otherwise the tab in selectedMenuIndex is opened,
        // which is how a WellSelectedEvent finally reaches the screen.
        if (event.chartSession.well != null) {
            // select currently selected tab
            activateSelectedFragment()
        }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: AnonymizerToggleEvent?) {
        // Works as a toggle on the current title. If the title already equals the anonymous well
        // name, the well's name and a "rigPrefix rigNo" subtitle are restored when a session
        // exists; any other title, including a null one, is replaced by the anonymous well and rig
        // names.
        val ab: ActionBar = supportActionBar ?: return
        val wellName = getString(R.string.anonymous_well_name)

        // setTitle sets the title, setSubtitle the subtitle
        if (ab.title != null && ab.title == wellName) {
            if (mChartSession != null) {
                ab.setTitle(mChartSession!!.well!!.name)
                val rigPrefix = mChartSession!!.well!!.rigPrefix
                val rigName = mChartSession!!.well!!.rigNo
                ab.setSubtitle("$rigPrefix $rigName")
            }
        } else {
            ab.setTitle(getString(R.string.anonymous_well_name))
            ab.setSubtitle(getString(R.string.anonymous_rig_name))
        }
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: AppVersionNotSupportedEvent?) {
        // The three version events differ only in which dialog follows. Each first cancels any
        // biometric prompt through the bus.
        mBus.post(CancelBiometricPromptEvent())
        showForceUpdateDialog()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: AppNotSupportedEvent?) {
        mBus.post(CancelBiometricPromptEvent())
        showNewAppUpdateDialog()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: NewAppVersionAvailableEvent?) {
        mBus.post(CancelBiometricPromptEvent())
        showOptionalUpdateDialog()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: RetrofitError) {
        // Roaming state is passed to the classifier. Without a telephony service the handler
        // returns at once and shows no toast.
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return
        val isRoaming = telephonyManager.isNetworkRoaming
        val classification = NetworkErrorClassifier.classify(event, isRoaming)

        when (classification) {
            // The unprocessable-entity toast is skipped on every screen except memos.
            ErrorClassification.UNPROCESSABLE_ENTITY -> {
                // The unprocessable-entity toast only appears while the memos screen is shown.
                if (navController.currentDestination?.id == R.id.fragment_memos) {
                    Toast.makeText(this, R.string.current_well_error, Toast.LENGTH_LONG).show()
                }
            }
            ErrorClassification.HOST_LOOKUP_FAILED -> {
                Toast.makeText(this, getString(R.string.error_host_lookup_failed), Toast.LENGTH_LONG).show()
            }
            // The cause is posted as its own event. When it is an UnauthorizedException it reaches
            // that handler, which logs the user out.
            ErrorClassification.SESSION_UNAUTHORIZED -> mBus.post(event.cause)
            ErrorClassification.NETWORK_ROAMING -> {
                Toast.makeText(this, R.string.network_error_roaming, Toast.LENGTH_LONG).show()
            }
            ErrorClassification.ACESSS_FORBIDDEN -> Toast.makeText(
                this,
                getString(R.string.error_access_forbidden),
                Toast.LENGTH_LONG
            ).show()

            ErrorClassification.UNKNOWN_ERROR -> {
                // Example: a cause with the message "timeout" produces the unknown-error text
                // followed by ": timeout".
                if (event.cause != null) {
                    Toast.makeText(
                        this,
                        getString(R.string.error_unknown) + ": " + event.cause!!.message,
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.error_unknown),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            else -> {
                // No-op
            }
        }

        // Every classification, including the no-op ones, ends here by logging and dismissing the
        // loading dialog.
        Timber.w("Network Error", event)
        hideLoading()
    }

    @Subscribe
    @Suppress("Unused")
    fun onEvent(event: DeadEvent) {
        // Otto wraps any posted event that has no subscriber in a DeadEvent. Logging it shows
        // events that nothing handled.
        val deadEvent = event.event
        val source: Any = event.source

        Log.error("NAS", "Unhandled Event Detected: $deadEvent fired from $source")
    }
    //endregion

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
        } catch (e: IllegalStateException) {
            // fragment state could not be saved; the selection below is still stored
        }

        // A null selection is saved as 0, while -1 is saved as -1. The first_started flag and the
        // chart session are saved too, so a recreated activity neither refreshes the well list
        // again nor loses the open well.
        val currentSelection = selectedMenuIndex.value
        outState.putInt("currentSelectionIndex", currentSelection ?: 0)
        outState.putBoolean("first_started", firstStart)
        App.mainModule.saveChartSession(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onStart, so the restored session replaces mChartSession after the bus is
        // already registered.
        restoreSubscopes(savedInstanceState)
    }

    /**
     * Restores the chart session from the saved state.
     */
    private fun restoreSubscopes(savedInstanceState: Bundle?) {
        mChartSession = App.mainModule.restoreChartSession(savedInstanceState)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated for
        // this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        // Feedback is enabled only while an account is set. The supportInvalidateOptionsMenu calls
        // around login and logout rebuild the menu so this check runs again.
        menu.findItem(R.id.action_feedback).isEnabled = mAuthService.account != null
        return true
    }

    /**
     * Uses menu tag to select the appropriate tab.
     */
    fun selectMenuItemByTag(fragmentTag: String) {
        // Unknown tags and tags of hidden items leave the selection unchanged. Example:
        // "alert_list" with the notification flag off does nothing. Only the index changes here;
        // no screen is opened.
        val item = visibleMenuItems().find { it.fragmentTag == fragmentTag }
        if (item != null) {
            selectedMenuIndex.setValue(visibleMenuItems().indexOf(item))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come first because applyDayNightThemeFromPreferences reads mPreferences.
        App.inject(this)

        // here as the first day/night preference will affect this method
        applyDayNightThemeFromPreferences()
        // Passing null to super discards the saved fragment state, so the navigation graph starts
        // fresh and only the tab index and first-start flag are read back from the bundle.
        super.onCreate(null)

        // Landscape runs fullscreen. Rotation recreates the activity, so this check runs again for
        // each orientation.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        window.setBackgroundDrawable(null)
        setContentView(R.layout.activity_main)
        // This must follow setContentView, because navController looks up the NavHostFragment
        // inside the inflated container.
        setUpNavigationGraph()

        if (savedInstanceState != null) {
            Timber.d("savedInstanceState is NOT null. $savedInstanceState")
            // getInt returns 0 if the key is absent, which is the traces position.
            selectedMenuIndex.setValue(savedInstanceState.getInt("currentSelectionIndex"))
            firstStart = savedInstanceState.getBoolean("first_started")
        } else {
            Timber.d("savedInstanceState is null.")
        }

        // Kept so that showStandardActionBar can restore it after the well screens have replaced
        // the title.
        originalTitle = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (this.isFinishing) return false // avoids fragment manager state loss exception

        if (item.itemId == android.R.id.home) {
            // Up
            val fm = supportFragmentManager
            // The host's child fragment manager holds the current screen, and its last fragment is
            // taken as the visible one. From the wells list, Up opens accounts instead of popping,
            // because wells can be the start destination with nothing below it.
            val hm = fm.findFragmentById(R.id.container) as NavHostFragment
            val fragments = hm.childFragmentManager.fragments
            val bottomFragment = fragments.lastOrNull()

            if (bottomFragment is WellsFragment)
                navController.navigate(AccountsFragmentDirections.actionShowAccount())
            else navController.popBackStack()
            return true
        }

        when (item.itemId) {
            R.id.action_settings -> {
                menuSettingsSelect()
                return true
            }

            R.id.action_feedback -> {
                menuFeedbackSelect()
                return true
            }

            R.id.action_contact -> {
                menuContactSelect()
                return true
            }

            R.id.action_logout -> {
                menuLogOutSelect()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        ActivityHelper.applyTabletOrientation(this)
        // The version check is delayed by checkSupportedVersions. The current intent is handed to
        // WellDeepLinkService on every resume.
        checkSupportedVersions()
        // Check for well deep link when returning to the app
        val intent = intent
        WellDeepLinkService.handleDeepLinkIntent(intent)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        Timber.d("onNewIntent")
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Replacing the activity intent makes later reads see the new link: the report link in
        // onStart and the well link in onResume.
        intent = newIntent
    }

    override fun onPause() {
        // ensure any dialogs for an unauthorized/not supported previous session is invalidated
        // avoids configuration changes from displaying as modal
        if (updateDialog != null) {
            updateDialog!!.dismiss()
            updateDialog = null
        }
        if (optionalUpdateDialog != null) {
            optionalUpdateDialog!!.dismiss()
            optionalUpdateDialog = null
        }
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Events posted between onStop and the next onStart are not delivered to this activity.
        mBus.register(this)
        if (firstStart) {
            // when recreated we don't want to reload the wells list
            mBus.post(RefreshWellListEvent())
            firstStart = false
        }

        // Check for a report deep link
        handleReportDeepLink(intent)

        // Observe Well DeepLink
        val observer = Observer<Boolean> { shouldProcess ->
            if (shouldProcess) processWellDeepLink()
        }
        wellDeepLinkObserver = observer
        val liveData: LiveData<Boolean> = WellDeepLinkService.wellDeepLinkAvailable
        liveData.observe(this, observer)
    }

    override fun onStop() {
        super.onStop()
        mBus.unregister(this)
        wellDeepLinkObserver?.let { WellDeepLinkService.wellDeepLinkAvailable.removeObserver(it) }
        wellDeepLinkObserver = null
    }

    override fun onDestroy() {
        // The dialogs are closed before super.onDestroy.
        hideLoading()
        deepLinkAccountDialog?.dismiss()
        deepLinkAccountDialog = null
        // The dismiss listener is removed before dismissing. Otherwise teardown would run
        // onWellDeepLinkDialogDismissed and consume a link the user never saw handled.
        deepLinkErrorDialog?.setOnDismissListener(null)
        deepLinkErrorDialog?.dismiss()
        deepLinkErrorDialog = null
        super.onDestroy()
    }

    /**
     * Picks the start destination from the stored accounts. Exactly one account with a non-empty
     * session ID is set on the auth service and starts at wells. Any other non-empty list starts
     * at accounts, and null or empty starts at login. Example: a single account whose sessionId is
     * null starts at accounts.
     */
    private fun setUpNavigationGraph() {
        val graph = navController.navInflater.inflate(R.navigation.nav_graph)
        val allAccounts = mDatabaseService.getAllAccounts()
        var startDestination = R.id.fragment_login

        if (!allAccounts.isNullOrEmpty()) {
            val currentAccount = allAccounts.first()

            if (allAccounts.size == 1 && !currentAccount.sessionId.isNullOrEmpty()) {
                // If the user has only a single account, directly go to wells view.
                Timber.i("Single account found. Using it as default.")
                // Setting up the current account
                mAuthService.setAccount(currentAccount)
                startDestination = R.id.fragment_wells
            } else if (allAccounts.isNotEmpty()) {
                // If the user has multiple accounts, go to the account selection.
                Timber.i("Multiple accounts found. User needs to select an account.")
                startDestination = R.id.fragment_accounts
            } else {
                // If the user has accounts but their session has been terminated, go to login.
                Timber.i("User has accounts but the sessions have been terminated, needs to login.")
            }
        } else {
            // The user is not logged in yet.
            Timber.i("User needs to login.")
        }

        graph.setStartDestination(startDestination)
        navController.graph = graph
    }

    /**
     * Lazy because the NavHostFragment exists only after setContentView; the first use is in
     * setUpNavigationGraph.
     */
    private val navControllerLazy: Lazy<NavController> = lazy {
        val nestedHost =
            supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment
        nestedHost.navController
    }

    private val navController: NavController by navControllerLazy

    private fun showLoading() {
        // A dialog that is already showing is kept. Otherwise a new one replaces the reference, so
        // repeated show events do not stack dialogs.
        if (loadingDialog == null || !loadingDialog!!.isShowing) {
            loadingDialog = ProgressDialog(this, R.style.ProgressDialog)
            loadingDialog!!.setMessage(getString(R.string.loading))
            loadingDialog!!.isIndeterminate = true
            loadingDialog!!.show()
        }
    }

    private fun hideLoading() {
        // Safe to call with nothing showing; after it runs, showLoading always creates a new
        // dialog.
        if (loadingDialog != null) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val v = window.decorView.rootView
        // Uses the decor view's window token, so it works no matter which view has focus.
        imm.hideSoftInputFromWindow(v.windowToken, 0)
    }

    private fun displayLoginFragment() {
        supportInvalidateOptionsMenu()
        // Resize mode is set for the login form, and the login-complete handlers switch back to
        // pan.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        // popUpTo login with launchSingleTop keeps at most one login screen on the back stack.
        navController.navigate(
            LoginFragmentDirections.actionWithFragmentArg(
                LoginArgs(LoginMode.USERNAME_INPUT, null)
            ),
            navOptions {
                popUpTo(R.id.fragment_login)
                launchSingleTop = true
            }
        )

        // Marks that the next completed login must refresh the well list.
        needsAccountRefresh = true
        accountSetPending = true
        processWellDeepLink()

        // Reset feature flags to fetch current values
        mFeatureFlagService.reset()
    }

    /**
     * Shared end of logout when the accounts screen is wanted. It also raises needsAccountRefresh,
     * so the next login refreshes the wells.
     */
    private fun showAccountAfterLogout(showToast: Boolean) {
        supportInvalidateOptionsMenu()
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        if (showToast) {
            Toast.makeText(this, getString(R.string.logged_out), Toast.LENGTH_LONG).show()
        }

        navController.navigate(LoginFragmentDirections.actionShowAccount())

        needsAccountRefresh = true
        accountSetPending = true
        processWellDeepLink()

        // Reset feature flags after logout to fetch current values
        mFeatureFlagService.reset()
    }

    private fun showTracesFragment(memo: Memo?) {
        // The tab selection moves to traces even when no well is open. With a well, the session's
        // tracks are passed as an array, and the !! requires them to be non-null.
        selectedMenuIndex.setValue(visibleMenuItems().indexOf(trackPagerMenuItem))
        val well = mChartSession?.well
        val traceList = mChartSession?.tracks

        if (well != null) {
            val traceTemplateId = mChartSession!!.selectedTraceTemplateId
            navController.navigate(
                TrackPagerFragmentDirections.actionTrackPager(
                    well,
                    traceList!!.toTypedArray(),
                    traceTemplateId,
                    memo
                )
            )

            // With a memo, the well is selected again carrying that memo, which builds a new
            // session with the redirect set.
            if (memo != null) {
                mBus.post(WellSelectedEvent(well, memo))
            }
        }
    }

    private fun activateSelectedFragment() {
        // Each index is compared with positions in visibleMenuItems(). A hidden alerts item gives
        // indexOf -1, but the traces branch is checked first and also matches -1, so alerts is
        // never chosen while hidden. Example: flag off and selection 3 opens reports.
        if (mChartSession == null) return

        val i = selectedMenuIndex.value ?: 0
        val well = mChartSession?.well
        val traceList = mChartSession?.tracks

        if (i == visibleMenuItems().indexOf(trackPagerMenuItem) || i == -1) {
            // When the session carries a redirect memo, nothing is opened here.
            if (mChartSession?.redirectMemo == null) showTracesFragment(null)
        } else if (i == visibleMenuItems().indexOf(boxesMenuItem)) {
            // show boxes
            hideLoading()
            if (well != null)
                navController.navigate(
                    BoxesFragmentDirections.actionShowBoxes(well, traceList!!.toTypedArray())
                )
        } else if (i == visibleMenuItems().indexOf(memosMenuItem)) {
            // show memos
            val chartSession = mChartSession
            hideLoading()

            if (well != null) {
                navController.navigate(MemosFragmentDirections.actionShowMemos(chartSession!!.well!!))
            }
        } else if (i == visibleMenuItems().indexOf(alertsMenuItem)) {
            hideLoading()
            if (well != null) {
                navController.navigate(AlertListFragmentDirections.actionShowWell(mChartSession!!.well!!))
            }
        } else if (i == visibleMenuItems().indexOf(reportsMenuItem)) {
            // Reports is the only tab that opens without an open well.
            hideLoading()
            navController.navigate(ReportsFragmentDirections.actionShowReports())
        } else if (i == visibleMenuItems().indexOf(surveysMenuItem)) {
            // show surveys
            val chartSession = mChartSession
            hideLoading()

            if (well != null) {
                navController.navigate(
                    SurveysFragmentDirections.actionShowWell(
                        chartSession!!.well!!
                    )
                )
            }
        }
    }

    /**
     * From Android 12, UiModeManager stores the app's night mode with the system. Older versions
     * set AppCompat's process-wide default instead.
     */
    private fun applyNightMode(theme: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val uiModeManager: UiModeManager = getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
            uiModeManager.setApplicationNightMode(
                if (theme) UiModeManager.MODE_NIGHT_YES
                else UiModeManager.MODE_NIGHT_NO
            )
        } else {
            AppCompatDelegate.setDefaultNightMode(
                if (theme) AppCompatDelegate.MODE_NIGHT_YES
                else AppCompatDelegate.MODE_NIGHT_NO
            )
        }
    }

    fun showStandardActionBar() {
        // Hide the bottom navigation menu
        val composeView = findViewById<ComposeView>(R.id.well_screens_navigation)!!
        composeView.visibility = View.GONE
        val actionBar = this.supportActionBar ?: return

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD)
        actionBar.setDisplayShowTitleEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setHomeButtonEnabled(true)

        // title and subtitle
        actionBar.setTitle(originalTitle)
        actionBar.setSubtitle(null)
    }


    fun showActionBar() {
        val actionBar = this.supportActionBar ?: return
        actionBar.show()
    }

    fun hideActionBar() {
        val actionBar = this.supportActionBar ?: return
        actionBar.hide()
    }

    fun showTracesActionBar() {
        // Show nav bar
        val composeView = findViewById<ComposeView>(R.id.well_screens_navigation)!!
        // The content is set again on each call. The menu reads selectedMenuIndex as Compose state
        // and shows 0 when it is null.
        composeView.apply {
            setThemedContent {
                val selectedIndex = selectedMenuIndex.observeAsState().value
                WellNavigationMenu(
                    visibleMenuItems(),
                    selectedIndex ?: 0
                ) { index ->
                    val traces = visibleMenuItems().indexOf(trackPagerMenuItem)
                    // True when the previous selection was a tab other than traces and not the
                    // initial -1. Example: on memos at 2, tapping traces at 0 refreshes the
                    // session instead of navigating directly.
                    val fromOtherTab = selectedMenuIndex.value != traces && selectedMenuIndex.value != -1
                    selectedMenuIndex.setValue(index)
                    // Back on traces from another tab, the well reloads through the session's own
                    // refresh, and ChartSessionLoadedEvent opens the traces screen.
                    if (index == traces && fromOtherTab && mChartSession != null) {
                        mChartSession!!.setNeedsRefresh(true)
                        mChartSession!!.tryRefresh()
                    } else {
                        activateSelectedFragment()
                    }
                }
            }
            visibility = View.VISIBLE
        }

        // Show Action bar
        val ab = this.supportActionBar ?: return
        val wellName: String = getString(R.string.anonymous_well_name)

        ab.setDisplayHomeAsUpEnabled(true)
        ab.setHomeButtonEnabled(true)

        // The title is replaced only when it is set and is not the anonymous name, so an
        // anonymized title survives this call. The icon shows whether the well is online.
        if (ab.title != null && ab.title != wellName) {
            if (mChartSession != null) {
                val icon = if (mChartSession!!.well!!.isOnline) R.drawable.shape_active_well_bg
                else R.drawable.shape_inactive_well_bg

                ab.setIcon(ResourcesCompat.getDrawable(this.resources, icon, null))
                ab.setTitle(mChartSession!!.well!!.name)
                val rigPrefix = mChartSession!!.well!!.rigPrefix
                val rigName = mChartSession!!.well!!.rigNo
                ab.setSubtitle("$rigPrefix $rigName")
            }
        }
    }

    private fun applyDayNightThemeFromPreferences() {
        val mode = UiHelper.isNightMode(resources)
        val theme = if (mode) "dark" else "light"
        // With no stored preference, the theme that matches the system is the default, so nothing
        // changes.
        currentThemeName = mPreferences!!.getString("interface_theme", theme)

        // Determine the compatable mode needed to match the preferences
        // typically this will be the opposite of what we determined above (auto based on os)
        if (currentThemeName != theme) {
            // apply the opposite Day / Night to match the preference selection
            applyNightMode(!mode)
        }
    }

    private fun runSupportedVersionCheck() {
        mForceUpdateService!!.checkSupportedVersions()
    }

    /**
     * Runs the force update check after a 500ms delay.
     */
    private fun checkSupportedVersions() {
        // Posted to the main looper, so runSupportedVersionCheck runs on the UI thread.
        Handler(Looper.getMainLooper()).postDelayed({ this.runSupportedVersionCheck() }, 500)
    }

    private fun showForceUpdateDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setCancelable(false)
        val currentVersion = mForceUpdateService!!.currentVersionStr
        // The arguments are the current version then the latest one; the optional dialog passes
        // them the other way round, so each string resource must expect its own order.
        builder.setMessage(getString(R.string.current_version_not_supported, currentVersion,
            mForceUpdateService!!.latestAppVersion.version))
        builder.setPositiveButton(getString(R.string.download_now_button)
        ) { dialog: DialogInterface, which: Int -> onUpgradeClick(dialog, which) }
        builder.setNegativeButton(getString(R.string.alert_dialog_cancel)
        ) { dialog: DialogInterface, which: Int -> onForceUpdateCancelClick(dialog, which) }
        updateDialog = builder.create()
        updateDialog!!.show()
    }

    private fun showNewAppUpdateDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setCancelable(false)
        builder.setMessage(getString(R.string.app_no_longer_supported))
        builder.setPositiveButton(getString(R.string.download_now_button)
        ) { dialog: DialogInterface, which: Int -> onNewAppDownloadClick(dialog, which) }
        builder.setNegativeButton(getString(R.string.alert_dialog_cancel)
        ) { dialog: DialogInterface, which: Int -> onNewAppCancelClick(dialog, which) }
        // This shares updateDialog with the forced-update dialog, so onPause dismisses whichever
        // of the two was shown last.
        updateDialog = builder.create()
        updateDialog!!.show()
    }

    private fun showOptionalUpdateDialog() {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setCancelable(false)
        val latestVersion = mForceUpdateService!!.latestAppVersion.version
        builder.setMessage(getString(R.string.new_version_available, latestVersion,
            mForceUpdateService!!.currentVersionStr))
        builder.setPositiveButton(getString(R.string.upgrade_now_button)
        ) { dialog: DialogInterface, which: Int -> onOptionalUpgradeClick(dialog, which) }
        builder.setNeutralButton(getString(R.string.remind_later_button)
        ) { dialog: DialogInterface, which: Int -> onRemindLaterClick(dialog, which) }
        builder.setNegativeButton(getString(R.string.ignore_this_version_button)
        ) { dialog: DialogInterface, which: Int -> onIgnoreVersionClick(dialog, which) }
        optionalUpdateDialog = builder.create()
        optionalUpdateDialog!!.show()
    }

    private fun showErrorDialog(message: String) {
        val builder = MaterialAlertDialogBuilder(this)
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.alert_dialog_ok)
        ) { dialog: DialogInterface, which: Int -> noOpClick(dialog, which) }
        // This dialog is not kept in a field, so onPause and onDestroy do not dismiss it.
        builder.show()
    }

    private fun noOpClick(dialog: DialogInterface, which: Int) {
        // No Op
    }

    /**
     * Clears the activity intent, so handleReportDeepLink sees null on the next start or login. It
     * also makes finish remove the task.
     */
    private fun removeDeepLinks() {
        // Remove deep link
        this.intent = null
        removeTaskOnFinish = true
    }

    /**
     * finishAndRemoveTask also takes the task out of the recent-apps list.
     */
    override fun finish() {
        if (removeTaskOnFinish) {
            super.finishAndRemoveTask()
        } else {
            super.finish()
        }
    }

    private fun onDeepLinkLoginClick(dialog: DialogInterface, which: Int) {
        displayLoginFragment()
    }

    /**
     * Cancelling drops the link without logging in.
     */
    private fun onDeepLinkCancelClick(dialog: DialogInterface, which: Int) {
        removeDeepLinks()
    }

    /**
     * Called on start and after login. A link that needs login gets a prompt that cannot be
     * cancelled. Otherwise the download starts behind the loading dialog, which the
     * report-downloaded and download-error handlers above hide again.
     */
    private fun handleReportDeepLink(intent: Intent?) {
        // Try and parse the Intent into a ReportDeepLink
        if (intent == null) return
        val link = parseReportDeepLink(intent) ?: return

        if (link.isLoginRequired()) {
            // Need to login first so we can download this report
            val builder = MaterialAlertDialogBuilder(this)
            builder.setCancelable(false)

            val account = link.getAccount()
            // Without an account or its name, the message for an unknown user is used.
            if (account != null && account.name != null) {
                builder.setMessage(getString(R.string.report_deeplink_login_required_specific_user_message, account.name))
            } else {
                // This handles the case when we can't identify the account, display message without account name
                builder.setMessage(getString(R.string.report_deeplink_login_required_unknown_user_message))
            }

            builder.setPositiveButton(getString(R.string.report_deeplink_login_required_login)
            ) { dialog: DialogInterface, which: Int -> onDeepLinkLoginClick(dialog, which) }
            builder.setNegativeButton(getString(R.string.report_deeplink_login_required_cancel)
            ) { dialog: DialogInterface, which: Int -> onDeepLinkCancelClick(dialog, which) }
            builder.show()
        } else {
            showLoading()
            // Download the actual report
            mDataService!!.downloadDeepLinkReport(link)
        }
    }

    private fun parseReportDeepLink(intent: Intent): ReportDeepLink? {
        // A null result makes handleReportDeepLink return without doing anything.
        return ReportDeepLink.from(this, intent, mDatabaseService, mAuthService)
    }

    private fun clearDeepLinkAccountDialog(dialog: DialogInterface) {
        deepLinkAccountDialog = null
    }

    private fun onLoginRequiredLoginClick(dialog: DialogInterface, which: Int) {
        displayLoginFragment()
    }

    private fun onLoginRequiredCancelClick(dialog: DialogInterface, which: Int) {
        removeDeepLinks()
    }

    private fun onAccountSelectionOkClick(dialog: DialogInterface, which: Int) {
        deepLinkAccountDialog = null
    }

    private fun onWellDeepLinkDialogOk(dialog: DialogInterface, which: Int) {
        deepLinkErrorDialog?.dismiss()
        deepLinkErrorDialog = null
        WellDeepLinkService.consumeWellDeepLink()
    }

    private fun onWellDeepLinkDialogDismissed(dialog: DialogInterface) {
        dialog.dismiss()
        deepLinkErrorDialog = null
        WellDeepLinkService.consumeWellDeepLink()
    }

    /**
     * The gates are checked in order: a login in progress, no pending link, an account prompt
     * already open, not logged in (shows a prompt), and a lookup already running. Only after these
     * is the well looked up locally. A hit selects it at once; a miss asks WellListService to
     * fetch, and the WellDataChangedEvent handler finishes the job.
     */
    private fun processWellDeepLink() {
        if (loginRunning) {
            return
        }
        Timber.d("processWellDeepLink")

        val link = WellDeepLinkService.wellDeepLink ?: return

        if (deepLinkAccountDialog != null) {
            // Dialog already visible
            return
        }

        if (!mAuthService.isLoggedIn()) {
            val builder = MaterialAlertDialogBuilder(this)
            builder.setCancelable(false)

            builder.setOnDismissListener { dialog -> clearDeepLinkAccountDialog(dialog) }

            val accounts: Collection<Account>? = mDatabaseService.getAllAccounts()
            // With no stored accounts the prompt offers login. With accounts, it only asks the
            // user to pick one and closes on OK.
            if (accounts == null || accounts.isEmpty()) {
                builder.setMessage(getString(R.string.alert_deeplink_login_required_message))
                builder.setPositiveButton(
                    getString(R.string.report_deeplink_login_required_login)
                ) { dialog: DialogInterface, which: Int ->
                    onLoginRequiredLoginClick(dialog, which)
                }
                builder.setNegativeButton(getString(R.string.alert_dialog_cancel)
                ) { dialog: DialogInterface, which: Int ->
                    onLoginRequiredCancelClick(dialog, which)
                }
            } else {
                builder.setMessage(getString(R.string.alert_deeplink_account_selection_message))
                builder.setPositiveButton(getString(R.string.alert_dialog_ok)
                ) { dialog: DialogInterface, which: Int ->
                    onAccountSelectionOkClick(dialog, which)
                }
            }

            // show returns the dialog. Storing it blocks re-entry until the dismiss listener
            // clears it.
            deepLinkAccountDialog = builder.show()
            return
        }

        if (deepLinkStatus == DeepLinkStatus.IDLE) {
            // The loading dialog stays up until a well is selected or the WellDataChangedEvent
            // handler hides it.
            showLoading()
            deepLinkStatus = DeepLinkStatus.IN_PROGRESS
        } else {
            return
        }

        val well = mWellListService.findWellByGuid(link.wellGuid)
        if (well != null) {
            WellDeepLinkService.consumeWellDeepLink()
            removeDeepLinks()
            mBus.post(WellSelectedEvent(well, link.triggeredAt))
            deepLinkStatus = DeepLinkStatus.IDLE
            hideLoading()
        } else {
            mWellListService.requestWells(link.wellGuid)
        }
    }

    private fun openPlayStorePage() {
        val playStorePackage = getString(R.string.app_package_name)
        // The market: scheme targets the store app. If no activity handles it,
        // ActivityNotFoundException leads to the web listing instead.
        try {
            this.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$playStorePackage"))
            )
        } catch (e: ActivityNotFoundException) {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$playStorePackage")
                )
            )
        }
    }

    private fun openNewAppStorePage() {
        // Same two-step store opening as openPlayStorePage, but for the package named by
        // new_app_package_name.
        val newPlayStorePackage = getString(R.string.new_app_package_name)
        try {
            this.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$newPlayStorePackage"))
            )
        } catch (e: ActivityNotFoundException) {
            this.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$newPlayStorePackage")
                )
            )
        }
    }

    private fun removeAccount(account: Account) {
        // Only the stored account and the auth service's current account are cleared here; the
        // navigation is left to the caller.
        mDatabaseService.deleteAccount(account)
        mAuthService.clearAccount()
    }

    private fun updateScreenLockFromSettings() {
        // Determine if screen is allowed to lock/sleep (default: allow timeout)
        val disableScreenLock = mPreferences!!.getBoolean("disable_screen_lock", false)

        if (disableScreenLock) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun logoutAccount(account: Account?, display: PostLogoutDisplay) {
        // Hide the bottom navigation menu on logout
        val composeView = findViewById<ComposeView>(R.id.well_screens_navigation)!!
        composeView.visibility = View.GONE

        if (account != null) {
            mAuthService.clearAccount()
            // A standard account loses only its own session ID, saved straight back.
            if (account.isStandardAccount) {
                // Login was standard auth, just clear session ID
                account.sessionId = null
                mDatabaseService.saveAccount(account)
            } else {
                // Login was SAML / SSO. Terminate the SSO session if one exists.
                val userAccounts = mDatabaseService
                    .getAllAccounts()
                    ?.filter { it.userEmail == account.userEmail }
                    ?.filter { it.site == account.site }
                val sessionIdAccount = userAccounts
                    ?.firstOrNull { it.sessionId.orEmpty().isNotEmpty() }
                if (sessionIdAccount != null) {
                    lifecycleScope.launch {
                        ssoLogoutService.ssoLogoutUser(sessionIdAccount.site!!, sessionIdAccount.sessionId!!)
                    }
                }
                // clear sessionId from all accounts for this user / site
                userAccounts?.forEach {
                    it.sessionId = null
                    mDatabaseService.saveAccount(it)
                }
            }
        }

        // DISPLAY_LOGIN follows an unauthorized session, and DISPLAY_ACCOUNT follows a
        // user-confirmed logout or account deletion.
        when (display) {
            PostLogoutDisplay.DISPLAY_LOGIN -> displayLoginFragment()
            PostLogoutDisplay.DISPLAY_ACCOUNT -> showAccountAfterLogout(true)
            else -> Unit
        }
    }

    fun menuLogOutSelect(){
        val currentAccount =  mAuthService.account
        // The logout goes through the bus, so the LogoutEvent handler shows its confirmation
        // before anything is cleared.
        mBus.post(LogoutEvent(currentAccount))
    }

    fun menuSettingsSelect(){
        // display settings dialog fragment
        val dialog = SettingsDialogFragment.newInstance()
        dialog.show(supportFragmentManager, "settings_dialog_fragment")
    }

    fun menuFeedbackSelect(){
        // pass the current well if available
        val wellGuid: String? = if (mChartSession != null) mChartSession!!.well!!.guid else null

        // display feedback dialog fragment
        val dialog = FeedbackDialogFragment.newInstance(wellGuid)
        dialog.show(supportFragmentManager, "feedback_dialog_fragment")
    }

    fun menuContactSelect(){
        val dialog = ContactDialogFragment.newInstance()
        dialog.show(supportFragmentManager, "contact_dialog_fragment")
    }

    fun setLoginRunning() {
        // Called from outside this activity. It stays true until onLoginComplete, and blocks well
        // deep links until then.
        this.loginRunning = true
    }

    fun showAccountsFragment(){
        navController.navigate(AccountsFragmentDirections.actionShowAccount())
    }

    @Subscribe
    fun onEvent(event: AccountSetEvent) {
        // A newly set account retries any pending well deep link.
        accountSetPending = true
        processWellDeepLink()
    }
}
