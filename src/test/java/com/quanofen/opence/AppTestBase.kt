/*
 * Base for the Robolectric UI tests: each test starts the app through AppHost and drives screens
 * by finding views and clicking them, while a StubServer started before each test answers the app.
 * Every wait goes through host.runUntil, and a false result fails the test with the given label.
 * Helpers build on each other: login fills and submits the login form, mainScreen adds waiting for
 * the drawer menu, and row, titles and slid read or animate that drawer.
 */
package com.quanofen.opence

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.quanofen.opence.activities.LoginActivity
import com.quanofen.opence.activities.MainActivity
import com.quanofen.opence.host.AppHost
import com.quanofen.opence.stub.StubServer
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app from its launcher against the server stand-in, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    lateinit var server: StubServer
    /**
     * JUnit makes a new instance per test, so each test also gets its own AppHost.
     */
    val host = AppHost()

    @Before
    fun startServer() {
        server = StubServer.startFromSetting()
    }

    fun waitFor(what: String, done: () -> Boolean) = assertTrue(what, host.runUntil(done = done))

    /**
     * Inline and reified so the class of T can be checked and named at run time.
     */
    inline fun <reified T : Activity> reach(): T {
        waitFor("reached " + T::class.java.simpleName) { host.current is T }
        return host.current as T
    }

    fun waitToast(text: String) = waitFor("toast $text") { ShadowToast.showedToast(text) }

    /** First launch, then the login screen with these credentials */
    fun login(nom: String = "demo", mdp: String = "demo1234", remember: Boolean = false): Activity {
        // Only taps the connect button; callers wait for the result, since a wrong password keeps
        // LoginActivity on screen.
        host.launch()
        val login = reach<LoginActivity>()
        login.findViewById<EditText>(R.id.login_edittext_nom).setText(nom)
        login.findViewById<EditText>(R.id.login_edittext_mdp).setText(mdp)
        login.findViewById<android.widget.CheckBox>(R.id.login_checkbox_remember).isChecked = remember
        login.findViewById<Button>(R.id.login_button_connexion).performClick()
        return login
    }

    /** Logged in, with the drawer menu built from the server's navigation */
    fun mainScreen(): MainActivity {
        login()
        val main = reach<MainActivity>()
        // Waits until rows are attached, not just until an adapter is set.
        waitFor("drawer menu") { drawer(main).adapter != null && drawer(main).childCount > 0 }
        return main
    }

    fun drawer(main: MainActivity): RecyclerView = main.findViewById(R.id.drawer_recyclerview)

    fun layout(activity: Activity) {
        val root = activity.window.decorView
        // Exact 1080x1920 pixel specs give every view a real size and position, which list
        // children and row heights depend on.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** The drawer row showing this title, scrolled into view */
    fun row(main: MainActivity, title: String): View? {
        val recycler = drawer(main)
        for (position in 0 until (recycler.adapter?.itemCount ?: 0)) {
            // A RecyclerView only holds views for rows on screen, so each position is scrolled
            // into view and the host stepped before its children are searched; the first matching
            // child wins.
            recycler.scrollToPosition(position)
            host.step()
            (0 until recycler.childCount).map { recycler.getChildAt(it) }
                .firstOrNull { it.findViewById<android.widget.TextView>(R.id.drawer_textview)?.text?.toString() == title }
                ?.let { return it }
        }
        // Reached when no position of the adapter shows this title.
        return null
    }

    fun titles(main: MainActivity): List<String> {
        // Reads only attached children in layout order; rows without drawer_textview are dropped
        // by mapNotNull.
        host.step()
        val recycler = drawer(main)
        return (0 until recycler.childCount).mapNotNull { recycler.getChildAt(it).findViewById<android.widget.TextView>(R.id.drawer_textview)?.text?.toString() }
    }

    fun <F> fragment(activity: FragmentActivity, type: Class<F>): F? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()

    /** Lets the drawer slide, drawing the screen frame after frame as the device does, until it is open or closed */
    fun slid(main: MainActivity, open: Boolean) {
        // The 1x1 bitmap only gives draw a target.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // Drawing on each poll is what lets the slide advance until isOpen matches the wanted
        // state.
        waitFor("drawer open $open") { main.window.decorView.draw(canvas); main.mSlidingLayout.isOpen == open }
    }
}
