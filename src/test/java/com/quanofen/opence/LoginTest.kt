/*
 * Drives login end to end: an upgrade screen when the server advertises a newer version, a wrong
 * then a right password, the two server replies of the password-forgotten panel, and logout, after
 * which a fresh launch stays on login even with remember me set. Tests that change StubServer data
 * set it back in finally.
 */
package com.quanofen.opence

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.quanofen.opence.activities.ForceUpgradeActivity
import com.quanofen.opence.activities.LoginActivity
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.fragments.PanelPasswordForgetFragment
import com.quanofen.opence.host.AppHost
import com.quanofen.opence.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTestBase() {

    @Test
    fun updateOpensTheStoreOrShowsItsToast() {
        // Raising the server's version number makes the launch stop at ForceUpgradeActivity.
        val version = server.data["derniere-version"].asJsonObject
        version.addProperty("numero", 3.9)
        try {
            host.launch()
            val upgrade = reach<ForceUpgradeActivity>()
            val update = upgrade.findViewById<Button>(R.id.button_update)
            update.performClick()
            host.step()
            assertEquals("market://details?id=" + upgrade.packageName, host.otherIntents.last().data.toString())
            // From here Robolectric only resolves intents to declared activities, so the market
            // intent finds no handler and the second tap shows the app's fallback toast.
            shadowOf(upgrade.application).checkActivities(true)
            update.performClick()
            waitToast(" unable to find market app")
        } finally {
            // Sets the number back to 3.8 whatever happened, so later tests reach login.
            version.addProperty("numero", 3.8)
        }
    }

    @Test
    fun wrongPasswordShowsTheServersMessageThenTheRightOneOpensMain() {
        val login = login(mdp = "faux")
        // The toast text is the server's own reply, and the screen stays on login.
        waitToast("Identifiant ou mot de passe incorrect")
        assertTrue(host.current is LoginActivity)
        login.findViewById<EditText>(R.id.login_edittext_mdp).setText("demo1234")
        login.findViewById<Button>(R.id.login_button_connexion).performClick()
        reach<MainActivity>()
        // A successful login stores both the identification and the token.
        assertEquals("Martin", Preferences(login).identification!!.utilisateur!!.nom)
        assertTrue(Preferences(login).jeton!!.isNotEmpty())
    }

    @Test
    fun passwordForgottenShowsTheServersMessage() {
        host.launch()
        val login = reach<LoginActivity>()
        login.findViewById<TextView>(R.id.login_textview_password_forget).performClick()
        waitFor("panel") { fragment(login, PanelPasswordForgetFragment::class.java)?.view != null }
        val panel = fragment(login, PanelPasswordForgetFragment::class.java)!!.requireView()
        assertEquals(View.VISIBLE, panel.findViewById<View>(R.id.panel_layout_body_password_forget).visibility)
        // An unknown address gets the refusal and a known one the confirmation, both sent from the
        // same open panel.
        for ((email, message) in listOf("inconnu@ce-demo.example" to "Aucun compte n'est associé à cette adresse e-mail",
                "camille.martin@ce-demo.example" to "Un e-mail pour changer votre mot de passe a été envoyé à camille.martin@ce-demo.example")) {
            panel.findViewById<EditText>(R.id.panel_password_forget_edittext_email).setText(email)
            panel.findViewById<Button>(R.id.panel_password_forget_button_send).performClick()
            waitToast(message)
        }
    }

    @Test
    fun logoutReturnsToLoginAndARelaunchStaysThere() {
        // Remember me is set, yet after logout a relaunch must still stop at login.
        login(remember = true)
        val main = reach<MainActivity>()
        waitFor("drawer menu") { drawer(main).adapter != null && row(main, "Déconnexion") != null }
        row(main, "Déconnexion")!!.performClick()
        reach<LoginActivity>()
        // Logout leaves an empty token rather than removing the key.
        assertEquals("", Preferences(main).jeton)
        // A second AppHost stands for a new launch sharing the same stored preferences.
        val again = AppHost()
        again.launch()
        assertTrue(again.runUntil { again.current is LoginActivity })
    }
}
