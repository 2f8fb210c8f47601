/*
 * Starts MainActivity under Robolectric and checks the first launch. The App's database service
 * lists the environments read from the asset, and each has at least one site. The login screen
 * shows the username hint and has exactly one editable field.
 */
package com.welnevo.gambit

import androidx.compose.ui.semantics.SemanticsActions
import com.pason.mobileviewer.R
import com.welnevo.gambit.activity.MainActivity
import com.welnevo.gambit.testutil.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.welnevo.gambit.testutil.HostRunner

@RunWith(HostRunner::class)
class AppStartTest {

    @Test
    fun startsOnLoginWithTheEnvironmentsOfTheAsset() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle()

        // Both !! fail the test with an exception if the service or its list is missing.
        val environments = (activity.application as App).databaseService!!.getAllEnvironments()!!
        assertEquals(listOf("", "Staging"), environments.map { it.name })
        assertTrue(environments.all { it.sites.isNotEmpty() })

        val root = activity.window.decorView
        assertTrue(Screen.texts(root).toString(), Screen.texts(root).contains(activity.getString(R.string.login_username_hint)))
        assertEquals(1, Screen.nodes(listOf(root)).count { it.config.contains(SemanticsActions.SetText) })
    }
}
