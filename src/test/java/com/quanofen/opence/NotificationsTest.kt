/*
 * Opens the notifications screen from the drawer and checks that its three rows show the server's
 * title, date and content, in the server's order.
 */
package com.quanofen.opence

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanofen.opence.fragments.NotificationsFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class NotificationsTest : AppTestBase() {

    @Test
    fun drawerItemListsServerNotifications() {
        val main = mainScreen()
        row(main, "Notifications")!!.performClick()
        // Waits until the fragment exists and its adapter holds three items, then lays the list
        // out so that each row has a child view.
        waitFor("notifications") { fragment(main, NotificationsFragment::class.java)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter?.itemCount == 3 }
        layout(main)
        val list = fragment(main, NotificationsFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        // Each row is flattened to "title | date | content", so a single equality check covers
        // every field and the row order.
        val rows = (0 until list.childCount).map { i ->
            listOf(R.id.notication_textview_title, R.id.notication_textview_date, R.id.notication_textview_content)
                .joinToString(" | ") { list.getChildAt(i).findViewById<TextView>(it).text }
        }
        assertEquals(listOf("Nouvelle offre | 12 mai | Parc d'attractions à -20 %",
            "Assemblée générale | 5 mai | Le 12 juin à 14h",
            "Votre subvention | 28 avril | Votre subvention 2025 est disponible"), rows)
    }
}
