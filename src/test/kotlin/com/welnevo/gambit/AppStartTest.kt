package com.welnevo.gambit

import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getAllSemanticsNodes
import android.view.View
import android.view.ViewGroup
import com.pason.mobileviewer.R
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private fun textFields(v: View): Int {
        var n = 0
        if (v is RootForTest) n += v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
            .count { it.config.contains(SemanticsActions.SetText) }
        if (v is ViewGroup) for (i in 0 until v.childCount) n += textFields(v.getChildAt(i))
        return n
    }

    @Test
    fun startsOnLoginWithTheEnvironmentsOfTheAsset() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle()

        val environments = (activity.application as App).databaseService!!.getAllEnvironments()!!
        assertEquals(listOf("", "Staging"), environments.map { it.name })
        assertTrue(environments.all { it.sites.isNotEmpty() })

        val root = activity.window.decorView
        assertTrue(Screen.texts(root).toString(), Screen.texts(root).contains(activity.getString(R.string.login_username_hint)))
        assertEquals(1, textFields(root))
    }
}
