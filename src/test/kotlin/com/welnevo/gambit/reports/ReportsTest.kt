package com.welnevo.gambit.reports

import android.content.Intent
import android.content.IntentFilter
import android.content.ComponentName
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pason.mobileviewer.R
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.chart.ChartDriver
import com.welnevo.gambit.events.WellSelectedEvent
import com.welnevo.gambit.model.Account
import com.welnevo.gambit.testutil.Login
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.welnevo.gambit.testutil.HostRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(HostRunner::class)
class ReportsTest {
    private lateinit var activity: MainActivity
    private lateinit var account: Account

    private fun start(intent: Intent? = null): MainActivity {
        TestServer.ensureStarted()
        // FileProvider keeps its roots in a static cache: drop the previous test's cache dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        Screen.settle(300)
        return activity
    }

    /** Logs jsmith in through DataService as LoginViewModel does. */
    private fun login() {
        account = Login.account()
        activity.onLoginComplete()
        Screen.settle(300)
    }

    /** Selects the well as WellsFragment does (with [num] as its dossier number, if given), then taps the Reports tab. */
    private fun openReports(guid: String, num: String? = null) {
        val well = Login.well(account, guid)
        num?.let { well.num = it }
        activity.mBus.post(WellSelectedEvent(well, true))
        Screen.settle(1500)
        tap(activity.getString(R.string.title_reports))
        until { texts().contains("Daily Drilling Report") || Screen.dialogText() != null }
    }

    private fun until(millis: Long = 8000, done: () -> Boolean) = Login.until(millis, done)

    private fun roots(): List<View> = Screen.windows().filter { it.isShown }

    private fun nodes(): List<SemanticsNode> = Screen.nodes()

    private fun texts() = roots().flatMap { Screen.texts(it) }

    private fun tap(label: String) {
        val n = nodes().lastOrNull {
            it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == label } == true ||
                it.config.getOrNull(SemanticsProperties.EditableText)?.text == label
        } ?: throw AssertionError("no '$label' in ${texts()}")
        Screen.click(n)
        Screen.settle(1000)
    }

    private fun addPdfViewer() {
        val pm = shadowOf(activity.packageManager)
        val viewer = ComponentName("org.example.pdf", "org.example.pdf.View")
        pm.addActivityIfNotPresent(viewer)
        pm.addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("application/pdf")
        })
    }

    /** The Reports tab lists the well's reports with date, picklist and switch fields. */
    @Test
    fun reportListAndParameters() {
        start(); login()
        openReports(ChartDriver.WOLF_CREEK)
        val shown = texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Daily Drilling Report", "Shift", "Day shift", "Include memos")))
        val fields = activity.findViewById<ViewGroup>(R.id.report_dynamic_content)!!
        assertEquals("Report date", fields.getChildAt(0).findViewById<TextInputLayout>(R.id.dateLayout)!!.hint)
        val switch = (0 until fields.childCount).mapNotNull { fields.getChildAt(it).findViewById<SwitchMaterial?>(R.id.value) }.single()
        assertEquals("Include memos", switch.text.toString())
        assertTrue(switch.isChecked)
        val date = (0 until fields.childCount).mapNotNull { fields.getChildAt(it).findViewById<TextInputEditText?>(R.id.dateEditText) }.single()
        assertTrue(date.text.toString(), Regex("\\d\\d \\w{3} \\d{4}").matches(date.text.toString()))
        // Choosing the other report rebuilds the fields: two dates, no switch.
        tap("Daily Drilling Report")
        tap("Bit Record")
        assertEquals(listOf("From date", "To date"), (0 until fields.childCount).map { fields.getChildAt(it).findViewById<TextInputLayout>(R.id.dateLayout)!!.hint })
        // its file name has only a default, which labels the download
        assertEquals("Bit Record", activity.findViewById<MaterialButton>(R.id.download)!!.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.report_content)!!.visibility)
    }

    /** A well the server has no reports for shows the unavailable message. */
    @Test
    fun wellWithoutReportsShowsUnavailable() {
        start(); login()
        // The server lists reports only for the wells the user may see: this one is not there.
        openReports(ChartDriver.WOLF_CREEK, num = "100000000000W000")
        until { Screen.dialogText() != null }
        assertEquals(activity.getString(R.string.reports_error_unavailable), Screen.dialogText())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_content)!!.visibility)
    }

    /** Download fetches the PDF with the chosen parameters and hands it to a viewer, else the fallback. */
    @Test
    fun downloadOpensPdfOrFallsBack() {
        start(); login()
        openReports(ChartDriver.WOLF_CREEK)
        activity.findViewById<SwitchMaterial>(R.id.value)!!.isChecked = false
        tap("Day shift")
        tap("Night shift")
        // No PDF viewer: the toast shows and nothing can take the share fallback either.
        activity.findViewById<View>(R.id.download)!!.performClick()
        until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals( activity.getString(R.string.reports_pdf_reader_not_available), ShadowToast.getTextOfLatestToast())
        val cached = File(activity.cacheDir, "Daily Drilling Report - Night shift.pdf")
        val pdf = String(cached.readBytes(), Charsets.ISO_8859_1)
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Wolf Creek 7-22"))
        assertTrue(pdf, pdf.contains("pdf_shift = night") && pdf.contains("memos = false") && pdf.contains("fmt = pdf"))
        assertNull(shadowOf(activity).nextStartedActivity)

        addPdfViewer()
        activity.findViewById<View>(R.id.download)!!.performClick()
        var started: Intent? = null
        until { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("application/pdf", started!!.type)
        val uri = started!!.data!!
        assertEquals(activity.getString(R.string.file_provider_authority), uri.authority)
        assertTrue(uri.toString(), uri.toString().endsWith("/Daily%20Drilling%20Report%20-%20Night%20shift.pdf"))
    }

    private fun link(path: String, query: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:${TestServer.server.port}$path?$query"))

    /** A report link opens its PDF; without a session it asks for login; a missing report shows the error. */
    @Test
    fun reportDeepLink() {
        val query = "well_dossier=100072204512W400&fmt=pdf&date=2026/01/02&memos=true"
        // No account on this device: the link's user is asked to log in first.
        start(link("/reports/daily_drilling.pdf", "$query&username=jsmith"))
        until { Screen.dialogText() != null }
        assertEquals(activity.getString(R.string.report_deeplink_login_required_specific_user_message, "jsmith"), Screen.dialogText())

        login()
        addPdfViewer()
        start(link("/reports/daily_drilling.pdf", query))
        var started: Intent? = null
        until { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        assertEquals("application/pdf", started!!.type)
        assertTrue(started!!.data!!.toString().endsWith("/Report.pdf"))
        val pdf = String(File(activity.cacheDir, "Report.pdf").readBytes(), Charsets.ISO_8859_1)
        assertTrue(pdf, pdf.contains("date = 2026/01/02") && pdf.contains("Memos:"))

        start(link("/reports/daily_summary.pdf", query))
        until { Screen.dialogText() != null }
        assertEquals(activity.getString(R.string.report_deeplink_error_report_not_available), Screen.dialogText())
    }
}
