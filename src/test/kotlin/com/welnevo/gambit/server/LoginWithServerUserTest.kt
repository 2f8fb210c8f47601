package com.welnevo.gambit.server

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.navigation.fragment.NavHostFragment
import com.pason.mobileviewer.R
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.testutil.Screen
import com.welnevo.gambit.testutil.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start screen with the stand-in server: a user of the server's data logs in on the login screen and reaches the accounts screen. */
@RunWith(RobolectricTestRunner::class)
class LoginWithServerUserTest {

    private fun nodes(v: View): List<SemanticsNode> =
        (if (v is RootForTest) v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { nodes(v.getChildAt(it)) } else emptyList())

    private fun type(root: View, text: String) {
        nodes(root).first { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Screen.settle(300)
    }

    private fun click(root: View, label: String) {
        var n: SemanticsNode? = nodes(root).first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text.equals(label, ignoreCase = true) } == true }
        while (n != null && !n.config.contains(SemanticsActions.OnClick)) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!()
    }

    @Test
    fun jsmithLogsInOnTheLoginScreenAndReachesTheAccounts() {
        TestServer.ensureStarted()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(1000)
        val root = activity.window.decorView
        type(root, "jsmith")
        click(root, activity.getString(R.string.action_continue))
        Screen.settle(500)
        type(root, "drill123")
        click(root, activity.getString(R.string.action_login))

        val nav = (activity.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController
        until { nav.currentDestination?.id == R.id.fragment_accounts && Screen.texts(root).contains("jsmith") }
        assertEquals(R.id.fragment_accounts, nav.currentDestination?.id)
        assertTrue(Screen.texts(root).toString(), Screen.texts(root).contains("jsmith"))
    }
}
