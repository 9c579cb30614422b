/*
 * Checks the bottom-sheet panels opened from text links. These are the registration panel on the
 * login screen, and the policies panel that loads a PDF for the CG and PC links on both the login
 * screen and the main screen. The policies helper opens a panel, waits for its page count, checks
 * the sheet height and closes it, so no panel is left behind for the next call. The last test
 * checks that panels opened before a rotation are shown again afterwards.
 */
package com.quanofen.opence

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.github.barteksc.pdfviewer.PDFView
import com.quanofen.opence.activities.LoginActivity
import com.quanofen.opence.fragments.PanelPoliciesFragment
import com.quanofen.opence.fragments.PanelRegistrationFragment
import com.quanofen.opence.utils.Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class PanelsTest : AppTestBase() {

    @Test
    fun registrationShowsItsBodyAndCloseHidesIt() {
        host.launch()
        val login = reach<LoginActivity>()
        login.findViewById<TextView>(R.id.login_textview_registration).performClick()
        // A dialog fragment can exist before its dialog shows, so the wait is on isShowing.
        waitFor("panel shown") { fragment(login, PanelRegistrationFragment::class.java)?.dialog?.isShowing == true }
        val panel = fragment(login, PanelRegistrationFragment::class.java)!!
        val view = panel.requireView()
        assertEquals("Inscription", view.findViewById<TextView>(R.id.toolbar_panel_title).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.panel_layout_body_registration).visibility)
        // The registration panel shows only its form body; the PDF body stays GONE.
        assertEquals(View.GONE, view.findViewById<View>(R.id.panel_layout_body_pdf).visibility)
        view.findViewById<TextView>(R.id.toolbar_panel_close).performClick()
        host.step()
        // After close, a missing dialog and a hidden one both count as closed.
        assertFalse(panel.dialog?.isShowing == true)
    }

    @Test
    fun cgAndPcLoadTheirOwnPdfFromLoginAndMainFooter() {
        host.launch()
        val login = reach<LoginActivity>()
        // CG has two pages and PC three, so the counts tell the two documents apart.
        policies(login, R.id.login_textview_cg, 2)
        policies(login, R.id.login_textview_pc, 3)
        val main = mainScreen()
        policies(main, R.id.login_textview_cg, 2)
        policies(main, R.id.login_textview_pc, 3)

        // with no server the panel stops loading and stays empty
        server.stop()
        main.findViewById<TextView>(R.id.login_textview_cg).performClick()
        // With the dialog still showing, a hidden progress bar means loading has ended; pageCount
        // stays 0 because no document was read.
        waitFor("panel without its document") { fragment(main, PanelPoliciesFragment::class.java)?.let { it.dialog?.isShowing == true && it.progressBar.visibility == View.GONE } == true }
        assertEquals(0, fragment(main, PanelPoliciesFragment::class.java)!!.panelPdfViewer.pageCount)
    }

    @Test
    fun panelsAreShownAgainWhenTheDeviceTurns() {
        host.launch()
        reach<LoginActivity>().findViewById<TextView>(R.id.login_textview_registration).performClick()
        host.step()
        reach<LoginActivity>().findViewById<TextView>(R.id.login_textview_cg).performClick()
        host.step()
        host.rotate()
        val turned = reach<LoginActivity>()
        waitFor("registration panel") { fragment(turned, PanelRegistrationFragment::class.java)?.dialog?.isShowing == true }
        assertEquals("Inscription", fragment(turned, PanelRegistrationFragment::class.java)!!.requireView().findViewById<TextView>(R.id.toolbar_panel_title).text.toString())
        // After the turn, the CG panel loads its two-page document again.
        waitFor("CG panel and its pages") { fragment(turned, PanelPoliciesFragment::class.java)?.let { it.dialog?.isShowing == true && it.panelPdfViewer.pageCount == 2 } == true }
    }

    /** Opens the panel from this link, waits for its PDF, checks its size, then closes it */
    private fun policies(activity: FragmentActivity, link: Int, pages: Int) {
        activity.findViewById<TextView>(link).performClick()
        waitFor("policies panel") { fragment(activity, PanelPoliciesFragment::class.java)?.dialog?.isShowing == true }
        val panel = fragment(activity, PanelPoliciesFragment::class.java)!!
        // Both the page count and the hidden progress bar must hold, so the wait ends only once
        // the panel's side of the load has finished too.
        waitFor("$pages pages loaded") { panel.panelPdfViewer.pageCount == pages && panel.progressBar.visibility == View.GONE }
        val sheet = panel.bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)!!
        // The sheet is expected at eleven twelfths of the window height, with the integer division
        // done first: a 1280 px window gives 1280 / 12 = 106, and 106 × 11 = 1166.
        assertEquals(Util().getWindowHeight(activity) / 12 * 11, sheet.layoutParams.height)
        panel.requireView().findViewById<TextView>(R.id.toolbar_panel_close).performClick()
        // Once closed, the fragment is removed, so fragment returns null.
        waitFor("panel closed") { fragment(activity, PanelPoliciesFragment::class.java) == null }
    }
}
