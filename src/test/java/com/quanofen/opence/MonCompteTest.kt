/*
 * Tests the account screen: rows built from the server's fields by type, edits sent with the send
 * button and read back from StubServer's account, a send with a bad token refused with the
 * server's message, child edits made on MonCompteEnfantActivity carried back to the form, the
 * child screen rebuilt after rotation with a panel open, and the form without a child list.
 * restoring copies the demo account before a test and puts its fields and children back
 * afterwards, so tests do not depend on each other's order.
 */
package com.quanofen.opence

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.activities.MonCompteEnfantActivity
import com.quanofen.opence.fragments.MonCompteFragment
import com.quanofen.opence.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MonCompteTest : AppTestBase() {

    /** Opens "Mon compte" from the drawer and waits for the server's fields */
    private fun open(main: MainActivity): MonCompteFragment {
        // Keeping the previous fragment makes the wait require a new instance, not a form left
        // from an earlier open.
        val before = fragment(main, MonCompteFragment::class.java)
        main.mSlidingLayout.openPane()
        row(main, "Mon compte")!!.performClick()
        // "Enfant N°2" is the last row, so its presence means the list is filled.
        waitFor("fields") { fragment(main, MonCompteFragment::class.java) !== before && rows(main).containsKey("Enfant N°2") }
        return fragment(main, MonCompteFragment::class.java)!!
    }

    /** The list's rows, laid out, by label */
    private fun rows(activity: Activity): Map<String, View> {
        // Stepping and laying out make the ListView attach its rows; only attached rows are
        // returned, and a repeated label keeps the last row.
        host.step()
        layout(activity)
        // An empty map while the screen has no list lets waits keep polling.
        val list = activity.findViewById<ListView>(R.id.listview) ?: return emptyMap()
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associateBy { it.findViewById<TextView>(R.id.profil_textview_libelle).text.toString() }
    }

    private fun shown(activity: Activity, label: String) =
        rows(activity)[label]!!.findViewById<TextView>(R.id.profil_textview_valeur).text.toString()

    /** Taps the row, then turns the picker of the panel it opens */
    private fun pick(activity: Activity, owner: Fragment, label: String, turn: (View) -> Unit) {
        rows(activity)[label]!!.performClick()
        host.step()
        // The opened panel is taken as the owner's newest child fragment, so owner must be the
        // fragment that hosts these panels.
        turn(owner.childFragmentManager.fragments.last().view!!)
    }

    private fun choose(activity: Activity, owner: Fragment, label: String, index: Int) = pick(activity, owner, label) {
        val picker = it.findViewById<NumberPicker>(R.id.panel_mon_compte_number_picker)
        // Setting a NumberPicker value in code does not notify its listener, so the listener is
        // called directly with index as the new value.
        shadowOf(picker).onValueChangeListener.onValueChange(picker, picker.value, index)
    }

    private fun date(activity: Activity, owner: Fragment, label: String, y: Int, m: Int, d: Int) = pick(activity, owner, label) {
        // DatePicker months start at 0, so 1990, 0, 5 is shown as 1990-01-05.
        it.findViewById<DatePicker>(R.id.panel_mon_compte_date_picker).updateDate(y, m, d)
    }

    /** Runs the test, then gives the demo account its fields back */
    private fun restoring(test: () -> Unit) {
        val account = server.account("demo")!!
        // The deep copy keeps the original values apart from whatever the test changes in account.
        val saved = account.deepCopy()
        try {
            test()
        } finally {
            // Only champs and liste_enfants are put back; other account keys keep any change.
            account.add("champs", saved["champs"])
            account.add("liste_enfants", saved["liste_enfants"])
        }
    }

    @Test
    fun fieldsEditedByTypeAreSentAndKept() = restoring {
        val main = mainScreen()
        val monCompte = open(main)
        assertEquals(listOf("Civilité", "Nom", "Prénom", "E-mail", "Date de naissance", "Adresse",
            "Recevoir la lettre d'information", "Enfant N°1", "Enfant N°2"), rows(main).keys.toList())
        assertEquals("Léa Martin", shown(main, "Enfant N°1"))

        choose(main, monCompte, "Civilité", 0)
        assertEquals("Monsieur", shown(main, "Civilité"))
        date(main, monCompte, "Date de naissance", 1990, 0, 5)
        assertEquals("1990-01-05", shown(main, "Date de naissance"))
        // The switch starts on, so one click turns it off, which the server stores as "0".
        rows(main)["Recevoir la lettre d'information"]!!.performClick()
        assertFalse(rows(main)["Recevoir la lettre d'information"]!!.findViewById<SwitchCompat>(R.id.profil_switch).isChecked)
        rows(main)["Prénom"]!!.findViewById<EditText>(R.id.profil_edittext_valeur).setText("Camila")

        main.findViewById<View>(R.id.mon_compte_button_send).performClick()
        waitToast("Votre profil a bien été modifié")
        val kept = server.account("demo")!!["champs"].asJsonArray.associate { it.asJsonObject["name"].asString to it.asJsonObject["valeur"].asString }
        // Index 0 chose Monsieur, sent as M; the date keeps its shown form, the switch gives 0 and
        // the text field its typed value.
        assertEquals(listOf("M", "1990-01-05", "0", "Camila"), listOf("civilite", "date_naissance", "newsletter", "prenom").map { kept[it] })

        // Reopening rebuilds the form from the server, proving the values were stored.
        open(main)
        assertEquals("Monsieur", shown(main, "Civilité"))
        assertEquals("Camila", rows(main)["Prénom"]!!.findViewById<EditText>(R.id.profil_edittext_valeur).text.toString())

        // A refusal (expired session) shows the server's msg_erreur
        Preferences(main).jeton = "expired"
        main.findViewById<View>(R.id.mon_compte_button_send).performClick()
        waitToast("Session expirée, veuillez vous reconnecter")
    }

    @Test
    fun childFieldsEditedOnTheirScreenAreSentOnReturn() = restoring {
        val main = mainScreen()
        open(main)
        rows(main)["Enfant N°1"]!!.performClick()
        val enfant = reach<MonCompteEnfantActivity>()
        waitFor("child fields") { rows(enfant).size == 4 }
        // The child screen's panels are children of its container fragment, so that fragment is
        // the owner.
        val panelOwner = enfant.supportFragmentManager.findFragmentById(R.id.container)!!
        choose(enfant, panelOwner, "Genre", 1)
        assertEquals("Garçon", shown(enfant, "Genre"))
        // Month 2 is March, so the server receives 2016-03-04.
        date(enfant, panelOwner, "Date de naissance", 2016, 2, 4)
        rows(enfant)["Prénom"]!!.findViewById<EditText>(R.id.profil_edittext_valeur).setText("Zoé")
        // Going back carries the child's edits into the main form's "Enfant N°1" row without
        // sending them yet.
        enfant.findViewById<View>(R.id.mon_compte_imageview_back).performClick()

        reach<MainActivity>()
        assertEquals("Zoé Martin", shown(main, "Enfant N°1"))
        main.findViewById<View>(R.id.mon_compte_button_send).performClick()
        waitToast("Votre profil a bien été modifié")
        val lea = server.account("demo")!!["liste_enfants"].asJsonObject["liste"].asJsonArray[0].asJsonObject
        // idEnfant is still 11, so the same child was updated, not added.
        assertEquals(listOf("G", "Zoé", "2016-03-04", "11"), listOf("genre", "prenom", "date_naissance", "idEnfant").map { lea[it].asString })
        open(main)
        assertEquals("Zoé Martin", shown(main, "Enfant N°1"))
    }

    @Test
    fun childScreenAndItsPanelsAreMadeAgainWhenTheDeviceTurns() {
        val main = mainScreen()
        open(main)
        rows(main)["Enfant N°1"]!!.performClick()
        reach<MonCompteEnfantActivity>()
        for (label in listOf("Genre", "Date de naissance")) {
            waitFor("child fields") { rows(host.current).size == 4 }
            // Rows are read from host.current because each rotation rebuilds the activity.
            rows(host.current)[label]!!.performClick()
            host.step()
            // Rotating with a panel open, once for the choice panel and once for the date panel.
            host.rotate()
        }
        waitFor("child fields after turning") { rows(host.current)["Prénom"] != null }
    }

    @Test
    fun fieldsShownWithoutAChildList() {
        val enfants = server.account("durand")!!["liste_enfants"].asJsonObject
        // The child list is taken off the durand account and put back in finally.
        val liste = enfants.remove("liste")
        try {
            login("durand", "durand1234")
            val main = reach<MainActivity>()
            waitFor("drawer menu") { drawer(main).childCount > 0 }
            main.mSlidingLayout.openPane()
            row(main, "Mon compte")!!.performClick()
            // Without a child list, only the two name fields are shown and no child rows.
            waitFor("fields") { rows(main).keys == setOf("Nom", "Prénom") }
        } finally {
            enfants.add("liste", liste)
        }
    }
}
