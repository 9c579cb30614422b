/*
 * Checks how the app starts through the splash screen: the first launch's design and redirect
 * settings, the automatic login on relaunch only with remember me, the splash error when the
 * version check or the auto-login fails, and the threshold for a forced upgrade. Each relaunch
 * uses a fresh AppHost, while preferences and server data carry over between launches. Tests that
 * change the server's data put it back in finally.
 */
package com.quanofen.opence

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.quanofen.opence.activities.ForceUpgradeActivity
import com.quanofen.opence.activities.LoginActivity
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.activities.SplashActivity
import com.quanofen.opence.host.AppHost
import com.quanofen.opence.utils.MySession
import com.quanofen.opence.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun firstLaunchLoadsRedirectsAndDesignThenOpensLogin() {
        val splash = host.launch() as SplashActivity
        waitFor("design applied") { splash.findViewById<TextView>(R.id.tvName).text == "CE Démo" }
        reach<LoginActivity>()
        assertEquals("#1F5F99", Preferences(splash).colorSombre)
        // The redirect ids come in the server's order.
        assertEquals(listOf("actualite", "notification"), MySession.instance.redirectUrls.map { it.id })
    }

    @Test
    fun relaunchLogsInAgainOnlyWithRememberMe() {
        login(remember = true)
        reach<MainActivity>()
        val again = AppHost()
        again.launch()
        // With remember me, the splash logs in again and lands on the main screen.
        assertTrue(again.runUntil { again.current is MainActivity })

        Preferences(host.current).rememberMe = false
        val third = AppHost()
        third.launch()
        assertTrue(third.runUntil { third.current is LoginActivity })
    }

    @Test
    fun splashShowsItsErrorWhenTheVersionCheckOrTheAutoLoginFails() {
        // Without the version entry, the version check fails.
        val version = server.data.remove("derniere-version")
        try {
            val first = AppHost()
            val splash = first.launch()
            assertTrue(first.runUntil { shown(splash.findViewById(R.id.tv_error)) })
            assertEquals(View.GONE, splash.findViewById<View>(R.id.progressBar).visibility)
        } finally {
            server.data.add("derniere-version", version)
        }

        login(remember = true)
        reach<MainActivity>()
        val again = AppHost()
        val splash = again.launch()
        // the version check passed; the splash logs in again a second later, with no server
        assertTrue(again.runUntil { splash.findViewById<View>(R.id.progressBar).visibility == View.GONE })
        // Stopping the server once the version check has passed makes the delayed login fail.
        server.stop()
        assertTrue(again.runUntil { shown(splash.findViewById(R.id.tv_error)) })
    }

    private fun shown(error: TextView) = error.visibility == View.VISIBLE && error.text.isNotEmpty()

    @Test
    fun forceUpgradeOnlyWhenTheServersVersionIsMoreThanFiveHundredthsAbove() {
        val version = server.data["derniere-version"].asJsonObject
        try {
            // With 3.85 the launch still reaches the login screen; with 3.9 it goes to the upgrade
            // screen, whose close button then leads on to login.
            version.addProperty("numero", 3.85)
            host.launch()
            reach<LoginActivity>()

            version.addProperty("numero", 3.9)
            val again = AppHost()
            again.launch()
            assertTrue(again.runUntil { again.current is ForceUpgradeActivity })
            again.current.findViewById<ImageButton>(R.id.img_button_close).performClick()
            assertTrue(again.runUntil { again.current is LoginActivity })
        } finally {
            // Puts back the number the other tests run with.
            version.addProperty("numero", 3.8)
        }
    }
}
