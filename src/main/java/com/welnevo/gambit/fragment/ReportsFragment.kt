/*
 * Lets the user pick a report for the current well, fill in that report's parameters, and request
 * its PDF. onCreate injects the services and registers on the bus. onViewCreated observes
 * selectedReportLiveData and calls loadData. loadData fetches the report list, and applyReports
 * wraps each entry in a ReportConfiguration and selects the first. The observer then rebuilds one
 * input control per parameter. Each control writes straight into its ReportResponse.Param, so the
 * download sends whatever the user last chose. Download results come back as bus events, and every
 * UI update goes through uiThreadQueue, which is enabled in onStart and disabled in onStop.
 */
package com.welnevo.gambit.fragment

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.buildAnnotatedString
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pason.mobileviewer.R
import com.welnevo.gambit.App
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.databinding.FragmentReportsBinding
import com.welnevo.gambit.events.HideLoadingDialogEvent
import com.welnevo.gambit.events.ReportDownloadErrorEvent
import com.welnevo.gambit.events.ReportDownloadedEvent
import com.welnevo.gambit.events.ShowLoadingDialogEvent
import com.welnevo.gambit.exts.setThemedContent
import com.welnevo.gambit.fragment.chart.ChartSession
import com.welnevo.gambit.helpers.UiHelper
import com.welnevo.gambit.misc.UiThreadQueue
import com.welnevo.gambit.model.ReportConfiguration
import com.welnevo.gambit.model.formatDate
import com.welnevo.gambit.model.getPdf
import com.welnevo.gambit.model.toApiDate
import com.welnevo.gambit.model.toDateTime
import com.welnevo.gambit.model.ReportResponse
import com.welnevo.gambit.services.AuthService
import com.welnevo.gambit.services.DataService
import com.welnevo.gambit.services.DefaultPreferencesService
import com.welnevo.gambit.services.FileManager
import com.welnevo.gambit.services.PdfViewer
import com.welnevo.gambit.themes.Dimens
import com.welnevo.gambit.views.DropdownInput
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import javax.inject.Inject
import kotlin.jvm.JvmStatic
import org.joda.time.DateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ReportsFragment : Fragment() {

    companion object {

        @JvmStatic
        fun newInstance() = ReportsFragment()
    }

    /**
     * This field and the other injected fields are set by App.inject in onCreate, so they must not
     * be read before that call.
     */
    @Inject
    lateinit var dataService: DataService

    @Inject
    lateinit var authService: AuthService

    @Inject
    lateinit var chartSession: ChartSession

    @Inject
    lateinit var preferencesService: DefaultPreferencesService

    @Inject
    lateinit var bus: Bus

    /**
     * Assigned in onCreateView from the inflated layout.
     */
    lateinit var binding: FragmentReportsBinding

    /**
     * Network callbacks and bus handlers post their UI work here. setEnabled is toggled in onStart
     * and onStop.
     */
    private val uiThreadQueue = UiThreadQueue()

    /**
     * Replaced as a whole by applyReports on each successful load.
     */
    private var reports: List<ReportConfiguration> = emptyList()

    /**
     * Looked up from the current view on each use.
     */
    private val dynamicContentLayout: ViewGroup?
        get() = view?.findViewById<ViewGroup>(R.id.report_dynamic_content)

    /**
     * Each new value makes the observer set in onViewCreated rebuild the parameter views. The
     * value also drives the selected item shown in the report dropdown.
     */
    private val selectedReportLiveData = MutableLiveData<ReportConfiguration>()

    /**
     * The view is inflated with dynamicContentLayout as parent but not attached, so the caller
     * adds it. The value is stored as the string "true" or "false".
     */
    private fun createCheckboxField(
        param: ReportResponse.Param
    ) = layoutInflater.inflate(
        R.layout.report_item_checkbox,
        dynamicContentLayout,
        false,
    )?.apply {
        findViewById<SwitchMaterial>(R.id.value)
            ?.apply {
                // A null value, or any text other than "true" in any letter case, starts the
                // switch unchecked; for example "TRUE" checks it and "yes" does not.
                isChecked = (param.value)?.toBoolean() ?: false
                text = param.displayName
                setOnCheckedChangeListener { _, isChecked ->
                    param.value = isChecked.toString()
                }
            }
    }

    /**
     * selectedDate is parsed once when the field is built. After a pick, the caller's listener
     * rebuilds every field, which is how the shown date refreshes.
     */
    private fun createDateField(
        param: ReportResponse.Param,
        listener: DatePickerDialog.OnDateSetListener
    ) = layoutInflater.inflate(
        R.layout.report_item_date,
        dynamicContentLayout,
        false
    ).apply {
        findViewById<TextInputLayout>(R.id.dateLayout)
            ?.hint = param.displayName

        // When the colour lookup fails, the failure is logged and the picker keeps its own default
        // accent.
        val colorAccent = try {
            requireContext().resources.getColor(R.color.gambittheme_color, null)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

        val isNightMode = UiHelper.isNightMode(requireContext().resources)

        val selectedDate = param.value.toDateTime()

        // When selectedDate is null, the picker opens on today's date.
        val showDialog = {
            // The picker counts months from zero
            (selectedDate ?: DateTime.now()).let { dateValue ->
                DatePickerDialog.newInstance(
                    listener,
                    dateValue.year,
                    dateValue.monthOfYear - 1,
                    dateValue.dayOfMonth
                )
            }
                .apply {
                    isThemeDark = isNightMode
                    colorAccent?.let { setAccentColor(it) }
                    show(this@ReportsFragment.childFragmentManager, "date_picker")
                }
        }

        // The click listener covers taps on a field that already has focus, where the focus
        // listener would not fire again.
        findViewById<TextInputEditText>(R.id.dateEditText)
            ?.apply {
                setText(selectedDate.formatDate().orEmpty())
                // Blocks the soft keyboard, so the text only changes through the picker.
                inputType = InputType.TYPE_NULL
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) showDialog()
                }
                setOnClickListener {
                    showDialog()
                }
            }
    }

    /**
     * The starting item is the option whose value equals param.value, or else the first option.
     * For example, a stored value missing from the list becomes the first option's value. With an
     * empty list nothing is selected and param.value is left as it was.
     */
    private fun createSpinnerField(
        param: ReportResponse.Param,
        availableValues: List<ReportResponse.Param.PickListItem>
    ) = ComposeView(requireContext())
        .apply {
            val item = availableValues.firstOrNull {
                it.value == param.value
            } ?: availableValues.firstOrNull()
            item?.let { param.value = it.value }
            // A per-field holder whose change triggers recomposition, so the dropdown shows the
            // newly chosen item.
            val liveData = MutableLiveData(item)
            setThemedContent {
                DropdownInput(
                    items = availableValues,
                    renderItem = {
                        Text(it.displayValue ?: "")
                    },
                    onItemSelected = {
                        param.value = it.value
                        liveData.value = it
                    },
                    textFieldRepresentation = {
                        buildAnnotatedString {
                            append(it.displayValue ?: "")
                        }
                    },
                    modifier = Modifier.padding(top = Dimens.Spacing.medium),
                    selectedItem = liveData.observeAsState().value,
                    label = param.displayName ?: ""
                )
            }
        }

    /**
     * The result arrives later as ReportDownloadedEvent or ReportDownloadErrorEvent, and their
     * handlers hide the loading dialog.
     */
    private fun requestDownload(config: ReportConfiguration) {
        showLoading()
        dataService.downloadReport(config)
    }

    /**
     * Keeps the report panel and the empty-state panel mutually exclusive.
     */
    private fun applyContentVisibility(hasReports: Boolean) {
        view?.findViewById<View>(R.id.report_content)
            ?.visibility = if (hasReports) View.VISIBLE else View.GONE
        view?.findViewById<View>(R.id.empty_content)
            ?.visibility = if (hasReports) View.GONE else View.VISIBLE
    }

    /**
     * Clears the container and adds one control per displayable parameter. Parameter types other
     * than date, picklist and bool get no control.
     */
    private fun buildConfigurationViews(configuration: ReportConfiguration) {
        dynamicContentLayout?.removeAllViews()
        configuration.report.getDisplayableParams().forEach {
            when (it.type) {
                "date" -> {
                    dynamicContentLayout?.addView(
                        createDateField(it) { _, year, month, day ->
                            it.value = DateTime(year, month + 1, day, 0, 0, 0).toApiDate()
                            buildConfigurationViews(configuration)
                        }
                    )
                }
                "picklist" -> {
                    dynamicContentLayout?.addView(createSpinnerField(it, it.picklist ?: emptyList()))
                }
                "bool" -> dynamicContentLayout?.addView(createCheckboxField(it))
            }
        }
        // Each rebuild replaces the click listener, so the download always uses the configuration
        // currently shown.
        view?.findViewById<MaterialButton>(R.id.download)?.let { button ->
            button.text = configuration.downloadLabel
            button.setOnClickListener {
                requestDownload(configuration)
            }
        }
    }

    /**
     * Called only with a non-empty list. Selecting the first report sets off the observer, which
     * builds that report's fields.
     */
    private fun applyReports(model: List<ReportResponse>) {
        reports = model.map { ReportConfiguration(it) }
        uiThreadQueue.runOnUiThread {
            selectedReportLiveData.value = reports.firstOrNull()
            view?.findViewById<ComposeView>(R.id.reportDropdown)?.setThemedContent {
                DropdownInput(
                    items = reports,
                    renderItem = {
                        Text(it.toString())
                    },
                    onItemSelected = { reportConfig ->
                        selectedReportLiveData.value = reportConfig
                    },
                    textFieldRepresentation = {
                        buildAnnotatedString {
                            append(it.toString())
                        }
                    },
                    selectedItem = selectedReportLiveData.observeAsState().value,
                    label = getString(R.string.reports_report_picker_label)
                )
            }
            // Visibility follows the fetched list rather than the current selection.
            applyContentVisibility(model.isNotEmpty())
        }
    }

    /**
     * Uses the generic message when the event has no cause or the cause has no message.
     */
    private fun showDownloadError(event: ReportDownloadErrorEvent) {
        showErrorDialog(
            getString(R.string.error_title),
            event.cause?.message ?: getString(R.string.error_message_unexpected)
        )
    }

    /**
     * Does nothing when the fragment has no activity. The OK button only dismisses the dialog.
     */
    fun showErrorDialog(title: String? = null, message: String? = null) = uiThreadQueue.runOnUiThread {
        activity?.also { activity ->
            MaterialAlertDialogBuilder(activity).apply {
                setTitle(title)
                setMessage(message)
                setPositiveButton(activity.getString(R.string.alert_dialog_ok)) { _, _ -> }
                show()
            }
        }
    }

    private fun hideLoading() {
        bus.post(HideLoadingDialogEvent())
    }

    /**
     * Hides the report content and points the reload button back at this method, so a retry
     * repeats the same steps. Every path below ends with hideLoading, balancing the showLoading
     * here.
     */
    private fun loadData() {
        applyContentVisibility(false)
        view?.findViewById<View>(R.id.reload_reports)?.setOnClickListener {
            loadData()
        }
        showLoading()
        val account = authService.account
        if (account != null) {
            // Requests the reports for chartSession's current well number. The callback arrives
            // off the UI thread, hence the posts to uiThreadQueue.
            dataService.getDataHubService(account)
                .getReportUrlData(chartSession.well.num)
                .enqueue(object : Callback<List<ReportResponse>> {
                    override fun onFailure(call: Call<List<ReportResponse>>, t: Throwable) {
                        uiThreadQueue.runOnUiThread {
                            Timber.e(t)
                            showDownloadError(
                                ReportDownloadErrorEvent(t.cause)
                            )
                            hideLoading()
                        }
                    }

                    override fun onResponse(
                        call: Call<List<ReportResponse>>,
                        response: Response<List<ReportResponse>>
                    ) {
                        // A null body, as Retrofit gives for unsuccessful responses, falls through
                        // to the generic error. An empty list shows the unavailable message and
                        // leaves the content hidden.
                        response.body()?.also { model ->
                            uiThreadQueue.runOnUiThread {
                                when {
                                    model.isEmpty() -> showErrorDialog(
                                        message = getString(R.string.reports_error_unavailable)
                                    )
                                    else -> applyReports(model)
                                }
                                hideLoading()
                            }
                        } ?: uiThreadQueue.runOnUiThread {
                            showErrorDialog(
                                message = getString(R.string.error_message_unexpected)
                            )
                            hideLoading()
                        }
                    }
                })
        } else {
            showErrorDialog(
                message = getString(R.string.error_message_unexpected)
            )
            hideLoading()
        }
    }

    private fun showLoading() {
        bus.post(ShowLoadingDialogEvent())
    }

    /**
     * Injection must come first because bus is itself an injected field. The subscription lasts
     * until onDestroy, longer than the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.inject(this)
        bus.register(this)
    }

    /**
     * The binding is kept in the field and its root becomes the fragment's view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentReportsBinding.inflate(inflater).apply {
        binding = this
    }.root

    override fun onDestroy() {
        super.onDestroy()
        bus.unregister(this)
    }

    /**
     * Hides loading before showing the error, so the dialog is not left under the spinner.
     */
    @Subscribe
    fun onPdfDownloadError(event: ReportDownloadErrorEvent) {
        uiThreadQueue.runOnUiThread {
            hideLoading()
            showDownloadError(event)
        }
    }

    /**
     * When the response is null or holds no PDF, the unavailable message is shown. Otherwise the
     * PDF opens under the configuration's file title.
     */
    @Subscribe
    fun onPdfDownloaded(event: ReportDownloadedEvent) {
        uiThreadQueue.runOnUiThread {
            hideLoading()
            event.response?.getPdf()?.also {
                val context = requireContext()
                PdfViewer(context, FileManager(context)).showPdf(it, event.configuration.getReportFileTitle())
            } ?: showErrorDialog(
                message = getString(R.string.reports_error_unavailable)
            )
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as MainActivity).selectMenuItemByTag("reports")
        uiThreadQueue.setEnabled(true)
    }

    override fun onStop() {
        super.onStop()
        uiThreadQueue.setEnabled(false)
    }

    /**
     * The observer is bound to the view's lifecycle and is added anew with each view. The report
     * list is also fetched again whenever the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectedReportLiveData.observe(viewLifecycleOwner, {
            buildConfigurationViews(it)
        })
        loadData()
    }
}
