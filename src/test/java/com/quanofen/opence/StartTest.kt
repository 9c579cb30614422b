package com.quanofen.opence

import android.widget.TextView
import com.google.gson.JsonObject
import com.quanofen.opence.activities.ForceUpgradeActivity
import com.quanofen.opence.activities.LoginActivity
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.activities.SplashActivity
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
        assertEquals(listOf("actualite", "notification"), MySession.instance.redirectUrls.map { it.id })
    }

    @Test
    fun relaunchLogsInAgainOnlyWithRememberMe() {
        login(remember = true)
        reach<MainActivity>()
        com.quanofen.opence.host.AppHost().apply { launch() }.let { again ->
            assertTrue(again.runUntil { again.current is MainActivity })
        }
        Preferences(host.current).rememberMe = false
        val again = com.quanofen.opence.host.AppHost()
        again.launch()
        assertTrue(again.runUntil { again.current is LoginActivity })
    }

    @Test
    fun newerVersionOnServerShowsForceUpgradeFirst() {
        val version = server.data["derniere-version"].asJsonObject
        version.addProperty("numero", 3.9)
        try {
            host.launch()
            val upgrade = reach<ForceUpgradeActivity>()
            upgrade.findViewById<android.widget.ImageButton>(R.id.img_button_close).performClick()
            reach<LoginActivity>()
        } finally {
            version.addProperty("numero", 3.8)
        }
    }

    @Test
    fun versionWithinTolerance() {
        val version = server.data["derniere-version"].asJsonObject
        version.addProperty("numero", 3.85)
        try {
            host.launch()
            reach<LoginActivity>()
        } finally {
            version.addProperty("numero", 3.8)
        }
    }
}
