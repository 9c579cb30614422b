/*
 * Checks the news screen against the server: the list's rows, the details screen each row opens
 * with its buttons, and the list shown again when the account's answer holds a null field. The
 * private helpers build on one another. newsList waits for three items and lays the rows out.
 * details taps one of those rows and waits for the details activity. panelTitle advances the host,
 * then reads the web-view panel's toolbar title. Rows are picked by child index, so every tap
 * depends on the layout pass in newsList having made the child views first.
 */
package com.quanofen.opence

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonNull
import com.quanofen.opence.activities.ActusDetailsActivity
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.adapters.ActusAdapter
import com.quanofen.opence.fragments.ActusFragment
import com.quanofen.opence.fragments.PanelWebviewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

class NewsTest : AppTestBase() {

    /** The news list shown at the start, laid out with its rows */
    private fun newsList(main: MainActivity): RecyclerView {
        // The fragment, its view or its adapter may not exist yet, so each step is null-safe; any
        // count other than three keeps the wait going.
        waitFor("news list") { fragment(main, ActusFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount == 3 }
        val list = fragment(main, ActusFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Without a layout pass the RecyclerView has no child views, and getChildAt would return
        // null.
        layout(main)
        return list
    }

    /**
     * Opens the details of the row at this child index and returns its activity once the buy
     * button can be found, which is taken as the sign the article is bound.
     */
    private fun details(main: MainActivity, position: Int): ActusDetailsActivity {
        newsList(main).getChildAt(position).performClick()
        val details = reach<ActusDetailsActivity>()
        waitFor("details shown") { details.findViewById<View>(R.id.actus_layout_buy) != null }
        return details
    }

    private fun panelTitle(details: ActusDetailsActivity): String? {
        // One host step lets the clicked panel fragment be added before its title is read; null
        // comes back when no panel is shown.
        host.step()
        return fragment(details, PanelWebviewFragment::class.java)?.view?.findViewById<TextView>(R.id.toolbar_panel_title)?.text?.toString()
    }

    @Test
    fun listShowsServerItemsWithPromoRatingAndPictos() {
        val main = mainScreen()
        val list = newsList(main)
        val row = list.getChildAt(0)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString().trim()
        assertEquals("LOISIRS", text(R.id.actus_textview_categorie))
        assertEquals("Parc d'attractions : -20 %", text(R.id.actus_textview_titre))
        assertEquals("Une journée en famille au parc, à prix réduit.", text(R.id.actus_textview_content))
        assertEquals("-20 %", text(R.id.actus_textview_promo))
        // note 4 : quatre étoiles teintées sur cinq
        val stars = listOf(R.id.actus_rating_1, R.id.actus_rating_2, R.id.actus_rating_3, R.id.actus_rating_4, R.id.actus_rating_5)
            .map { row.findViewById<ImageView>(it) }
        // A tinted star has a color filter and an untinted one has none, so four filters followed
        // by one null is how a rating of 4 shows.
        stars.take(4).forEach { assertNotNull(it.colorFilter) }
        assertNull(stars[4].colorFilter)
        // The first item carries two pictograms in its flags row.
        assertEquals(2, row.findViewById<LinearLayout>(R.id.actus_layout_flags).childCount)
        // sans promo ni note : badge et étoiles cachés ; un picto ("solidaire" n'est qu'une partie d'une autre clé)
        val second = list.getChildAt(1)
        // INVISIBLE rather than GONE, so the hidden badge and stars keep their space in the row.
        assertEquals(View.INVISIBLE, second.findViewById<View>(R.id.actus_textview_promo).visibility)
        assertEquals(View.INVISIBLE, second.findViewById<View>(R.id.actus_rating_1).visibility)
        assertEquals(1, second.findViewById<LinearLayout>(R.id.actus_layout_flags).childCount)
        // la ligne de l'article noté 5, recyclée pour l'article noté 4 : la cinquième étoile n'est plus teintée
        val recycled = list.getChildViewHolder(list.getChildAt(2)) as ActusAdapter.ViewHolder
        (list.adapter as ActusAdapter).bindViewHolder(recycled, 0)
        // Binding position 0 into the holder that showed a rating of 5 must clear the fifth star's
        // filter, so binding has to reset the tint, not only set it.
        assertNull(recycled.itemView.findViewById<ImageView>(R.id.actus_rating_5).colorFilter)

        row.performClick()
        val details = reach<ActusDetailsActivity>()
        // Waits on the title rather than on the activity alone, because the details view is filled
        // after the activity starts.
        waitFor("details of the tapped item") { details.findViewById<TextView>(R.id.actus_textview_titre)?.text?.toString() == "Parc d'attractions : -20 %" }
    }

    @Test
    fun detailsOpenPartnerCommentsShareAttachmentsAndClose() {
        val main = mainScreen()
        val details = details(main, 0)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.actus_textview_modalite).visibility)
        assertEquals("Code ETE25 à saisir sur le site du partenaire", details.findViewById<TextView>(R.id.actus_textview_modalite).text.toString().trim())
        details.findViewById<View>(R.id.actus_layout_buy).performClick()
        host.step()
        // The partner page belongs to another app, so the host only records its intent; the last
        // one recorded is the one this click sent.
        assertEquals("https://partenaire.example/parc", host.otherIntents.last().dataString)

        details.findViewById<View>(R.id.actus_layout_comm).performClick()
        assertEquals(details.getString(R.string.actus_details_panel_webview_comments), panelTitle(details))

        details.findViewById<View>(R.id.actus_imageview_share).performClick()
        host.step()
        host.otherIntents.last().let {
            assertEquals(Intent.ACTION_SEND, it.action)
            // The share text is the message followed by the article's portal address, built from
            // the item's id 101.
            assertEquals("message https://portal-one.example/portail/actualite/101", it.getStringExtra(Intent.EXTRA_TEXT))
        }

        // Each attachment tap sends a PDF viewing intent; the paths are collected in tap order to
        // tell the two documents apart.
        val pdfs = listOf(R.id.pj1, R.id.pj2).map { id ->
            details.findViewById<View>(id).performClick()
            host.step()
            host.otherIntents.last().also { assertEquals("application/pdf", it.type) }.data!!.path
        }
        assertEquals(listOf("/documents/cg.pdf", "/documents/pc.pdf"), pdfs)
        // The third attachment slot is GONE because the item has only two.
        assertEquals(View.GONE, details.findViewById<View>(R.id.pj3).visibility)

        details.findViewById<View>(R.id.actus_imageview_back).performClick()
        // Back finishes the details activity; reach returns once the main screen is on top again.
        reach<MainActivity>()

        // sans lien partenaire : le bouton ouvre l'offre (url_webview)
        val offer = details(main, 1)
        assertEquals(View.GONE, offer.findViewById<View>(R.id.actus_textview_modalite).visibility)
        offer.findViewById<View>(R.id.actus_layout_buy).performClick()
        assertEquals(offer.getString(R.string.actus_details_panel_webview_offer), panelTitle(offer))

        // l'appareil tourné : l'article et son panneau sont refaits
        host.rotate()
        // rotate makes a new activity object, so offer would point at the destroyed one; the new
        // activity is read from host.current.
        val turned = host.current as ActusDetailsActivity
        waitFor("details after turning") { turned.findViewById<TextView>(R.id.actus_textview_titre)?.text?.toString() == "Assemblée générale du CE" }
        // The panel comes back with the offer title instead of being reset.
        assertEquals(offer.getString(R.string.actus_details_panel_webview_offer), panelTitle(turned))
    }

    @Test
    fun listShownWhenTheAnswerHoldsNullFields() {
        // Sets the account's name to JSON null on the server, reloads the news from the drawer and
        // expects the three rows again. The finally block puts the old value back so that later
        // tests see the account unchanged.
        val main = mainScreen()
        newsList(main)
        val account = server.account("demo")!!
        val name = account["name"]
        try {
            // Gson's add replaces the existing name member with JsonNull.
            account.add("name", JsonNull.INSTANCE)
            main.mSlidingLayout.openPane()
            row(main, "Actualités")!!.performClick()
            newsList(main)
        } finally {
            account.add("name", name)
        }
    }
}
