/*
 * Exercises the main screen drawer built from StubServer's navigation: header name and colour,
 * top-level rows, nested sub-menus expanding and collapsing, a notifications fragment, a portal
 * page in a web view, and two policy panels. Other tests cover the two subvention rows on a small
 * screen, the order in which back closes the drawer, steps back in web history and reopens the
 * drawer, the subvention amounts and link, and a cagnotte row hidden for an account without one.
 * The class-level tall qualifier gives the drawer more rows on screen at once.
 */
package com.quanofen.opence

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.fragments.MonCeFragment
import com.quanofen.opence.fragments.NotificationsFragment
import com.quanofen.opence.fragments.PanelPoliciesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "h1200dp")
class MainScreenTest : AppTestBase() {

    /**
     * Stepping after the click lets the drawer rebuild before the next lookup.
     */
    fun tap(main: MainActivity, title: String) {
        row(main, title)!!.performClick()
        host.step()
    }

    fun webView(main: MainActivity): WebView {
        // Waits until the current fragment is a MonCeFragment with a view, since the web view
        // lives in it.
        waitFor("portal page") { (main.currentFragment as? MonCeFragment)?.view != null }
        return main.currentFragment!!.requireView().findViewById(R.id.mon_ce_webview)
    }

    @Test
    fun drawerShowsServerMenuWithSubMenusAndOpensItems() {
        val main = mainScreen()
        assertEquals("Camille Martin", main.findViewById<TextView>(R.id.drawer_header_textview_name).text.toString())
        assertEquals(Color.parseColor("#1F5F99"), (main.mDrawerHeaderConstraintLayout.background as ColorDrawable).color)
        // Subvention rows have no drawer_textview, so titles lists menu entries only.
        assertEquals(listOf("Actualités", "Mon ce", "Notifications", "Mon compte", "Déconnexion"), titles(main))
        val actus = row(main, "Actualités")!!
        // A top-level row shows the first bullet only; the nested Week-ends row below shows the
        // second.
        assertEquals(View.VISIBLE, actus.findViewById<View>(R.id.image_puce1).visibility)
        assertEquals(View.GONE, actus.findViewById<View>(R.id.image_puce2).visibility)

        tap(main, "Mon ce")
        // Expanding an entry shows it followed by its children in place of the other top-level
        // rows.
        assertEquals(listOf("Mon ce", "Contact", "Billetterie", "Voyages"), titles(main))
        tap(main, "Voyages")
        // A child with its own children opens the same way, one level deeper.
        assertEquals(listOf("Mon ce", "Voyages", "Séjours", "Week-ends"), titles(main))
        assertEquals(View.VISIBLE, row(main, "Week-ends")!!.findViewById<View>(R.id.image_puce2).visibility)
        // Tapping the open entry again goes back up one level, and tapping the top one restores
        // the first list.
        tap(main, "Voyages")
        assertEquals(listOf("Mon ce", "Contact", "Billetterie", "Voyages"), titles(main))
        tap(main, "Mon ce")
        // containsAll, since the last rows may be off screen.
        assertTrue(titles(main).containsAll(listOf("Actualités", "Mon ce", "Notifications")))

        tap(main, "Notifications")
        waitFor("notifications") { main.supportFragmentManager.findFragmentById(R.id.container) is NotificationsFragment }
        tap(main, "Mon ce")
        tap(main, "Billetterie")
        // The page URL is the one the server's navigation gives for Billetterie.
        assertEquals("https://portal-one.example/portail/billetterie", shadowOf(webView(main)).lastLoadedUrl)

        main.findViewById<View>(R.id.login_textview_cg).performClick()
        main.findViewById<View>(R.id.login_textview_pc).performClick()
        // Two PanelPoliciesFragment instances show that both panels are open together.
        waitFor("CG and PC panels") { main.supportFragmentManager.fragments.filterIsInstance<PanelPoliciesFragment>().size == 2 }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun subMenusOpenAndCloseBelowTheSubventionRowsOnASmallScreen() {
        val main = mainScreen()
        // 7 items are the two subvention rows plus the five top-level entries.
        waitFor("subvention rows") { drawer(main).adapter!!.itemCount == 7 }
        main.mSlidingLayout.openPane()
        // Keeping the holders lets the next assertion check that the same ViewHolder objects stay
        // at positions 0 and 1 after expanding.
        val subventionRows = (0..1).map { drawer(main).findViewHolderForAdapterPosition(it)!! }
        tap(main, "Mon ce")
        // the subvention rows stay as they are
        assertEquals(subventionRows, (0..1).map { drawer(main).findViewHolderForAdapterPosition(it) })
        tap(main, "Voyages")
        // Menu entries start at adapter position 2, after the subvention rows.
        assertEquals(listOf("Mon ce", "Voyages", "Séjours", "Week-ends"), (0 until 4).map { title(main, it + 2) })
        tap(main, "Mon ce")
        assertEquals(listOf("Actualités", "Mon ce", "Notifications"), (0 until 3).map { title(main, it + 2) })
    }

    /**
     * Scrolls first, because on the small screen the position may be off screen and have no
     * holder.
     */
    private fun title(main: MainActivity, position: Int): String? {
        drawer(main).scrollToPosition(position)
        host.step()
        return drawer(main).findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(R.id.drawer_textview)?.text?.toString()
    }

    @Test
    fun backClosesDrawerThenStepsBackInPortalPageThenOpensDrawer() {
        val main = mainScreen()
        tap(main, "Mon ce")
        tap(main, "Billetterie")
        val web = webView(main)
        // the page, then a link followed in it
        shadowOf(web).pushEntryToHistory("https://portal-one.example/portail/billetterie")
        shadowOf(web).pushEntryToHistory("https://portal-one.example/portail/billetterie/concerts")
        main.mButtonDrawer.performClick()
        slid(main, true)
        // With the drawer open, back closes it; the next back steps back in the web view, and the
        // third, with no history left, opens the drawer again.
        main.onBackPressed()
        slid(main, false)
        main.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        main.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)
        slid(main, true)
    }

    @Test
    fun subventionRowsShowAmountsAndOpenSubventionPage() {
        val main = mainScreen()
        waitFor("subvention rows") { drawer(main).adapter!!.itemCount == 7 }
        host.step()
        val rows = drawer(main)
        // The first row is the subvention amount and the second the cagnotte, each shown with two
        // decimals and a euro sign.
        assertEquals("150.00 €", rows.getChildAt(0).findViewById<TextView>(R.id.tv1).text.toString())
        assertEquals("42.50 €", rows.getChildAt(1).findViewById<TextView>(R.id.tv1).text.toString())
        rows.getChildAt(1).performClick()
        host.step()
        val jeton = com.quanofen.opence.utils.Preferences(main).jeton
        // The subvention page URL ends with the stored token as jeton-application.
        assertTrue(shadowOf(webView(main)).lastLoadedUrl.endsWith("ma-subvention?jeton-application=$jeton"))
    }

    @Test
    fun cagnotteRowHiddenWithoutCagnotte() {
        login("durand", "durand1234")
        val main = reach<MainActivity>()
        waitFor("subvention rows") { drawer(main).adapter?.itemCount == 7 }
        host.step()
        val rows = drawer(main)
        assertEquals("80.00 €", rows.getChildAt(0).findViewById<TextView>(R.id.tv1).text.toString())
        // Without a cagnotte the row stays at position 1 with zero height, which keeps the count
        // at 7.
        assertEquals(0, rows.getChildAt(1).height)
    }
}
