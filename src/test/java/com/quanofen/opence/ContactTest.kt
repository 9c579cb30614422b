/*
 * Checks the contact screen reached through the drawer: five contact rows with their icons, a dial
 * intent from the phone row and a chooser from the e-mail row, a message stored by StubServer with
 * the form then cleared, and the stored token shown and copied to the clipboard on tap. A second
 * test checks that an empty subject or message is refused with its toast and nothing is sent.
 * Messages added to the server are removed afterwards, so other tests see the same count.
 */
package com.quanofen.opence

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.fragments.ContactFragment
import com.quanofen.opence.stub.Message
import com.quanofen.opence.utils.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ContactTest : AppTestBase() {

    /** The contact screen from the drawer's "Mon CE" sub-menu (expanding it must not break the drawer), its list loaded */
    private fun contact(main: MainActivity): ContactFragment {
        // Tapping "Mon ce" expands its sub-menu, which is what makes the "Contact" row exist; the
        // two taps must come in this order.
        row(main, "Mon ce")!!.performClick()
        row(main, "Contact")!!.performClick()
        // The count of 5 matches the five rows the test asserts.
        waitFor("contact list") { fragment(main, ContactFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount == 5 }
        // Laying out gives the list its children, which the test reads straight after.
        layout(main)
        return fragment(main, ContactFragment::class.java)!!
    }

    private fun send(main: MainActivity, objet: String, message: String) {
        main.findViewById<EditText>(R.id.contact_edittext_objet).setText(objet)
        main.findViewById<EditText>(R.id.contact_edittext_message).setText(message)
        main.findViewById<View>(R.id.contact_button_send).performClick()
    }

    @Test
    fun showsDetailsDialsMailsSendsAndCopiesToken() {
        val main = mainScreen()
        val screen = contact(main)
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Reads attached children only, so all five rows must fit on screen.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("0142000000", "0611223344", "contact@ce-demo.example", "Du lundi au vendredi", "9h00 - 12h30 / 14h00 - 17h30"),
            rows.map { it.findViewById<TextView>(R.id.contact_textview).text.toString() })
        // getIdentifier turns each drawable name into its resource id, so each icon is compared
        // with the resource it was created from.
        assertEquals(listOf("phone", "phone", "email", "calendar", "clock").map { main.resources.getIdentifier(it, "drawable", main.packageName) },
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.contact_imageview).drawable).createdFromResId })

        rows[0].performClick()
        host.step()
        // The first row dials its number as a tel: URI.
        host.otherIntents.last().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:0142000000", it.dataString) }
        rows[2].performClick()
        host.step()
        host.otherIntents.last().let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            // The e-mail row wraps its intent in a chooser; the inner intent's data holds the
            // address as its scheme-specific part.
            assertEquals("contact@ce-demo.example", it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data!!.schemeSpecificPart)
        }

        // Counting from the current size keeps the check valid whatever messages the server
        // already holds.
        val before = server.messages.size
        try {
            send(main, "Billets", "Deux places svp")
            waitFor("message stored") { server.messages.size == before + 1 }
            assertEquals(Message("demo", "Billets", "Deux places svp"), server.messages.last())
            val success = main.findViewById<View>(R.id.tv_success)
            waitFor("success shown") { success.visibility == View.VISIBLE }
            assertEquals("", main.findViewById<EditText>(R.id.contact_edittext_objet).text.toString())
            assertEquals("", main.findViewById<EditText>(R.id.contact_edittext_message).text.toString())
        } finally {
            // Runs even when an assertion fails and removes only the messages added after before
            // was taken.
            while (server.messages.size > before) server.messages.removeAt(server.messages.size - 1)
        }

        val token = Preferences(main).getFirebaseToken()
        // The token must already be stored once the main screen is up.
        assertTrue(token!!.isNotEmpty())
        val tokenView = main.findViewById<TextView>(R.id.tv_tokken)
        assertEquals(token, tokenView.text.toString())
        tokenView.performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(token, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun emptySubjectOrMessageIsRefused() {
        val main = mainScreen()
        contact(main)
        val before = server.messages.size
        send(main, "", "Bonjour")
        waitToast(main.getString(R.string.contact_empty_objet))
        send(main, "Billets", "")
        waitToast(main.getString(R.string.contact_empty_message))
        // A bounded run with a condition that never holds gives any late request time to reach the
        // server before the count is compared.
        host.runUntil(2000) { false }
        assertEquals(before, server.messages.size)
    }
}
