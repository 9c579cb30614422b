/*
 * Stand-in for the Android device's activity manager, on Robolectric: it starts the app from its
 * launcher, starts each activity of the app that the app asks for, hands results back to the
 * activity that asked for them, finishes activities that finish, and turns the device (the
 * activity on top is made again from its saved state). Intents for other apps
 * (dialer, mail, store, camera, gallery, viewers) are only recorded in `otherIntents`.
 * Used by the start program (AppLauncher) and by the tests.
 */
package com.quanofen.opence.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

class AppHost {

    private class Task(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int, val caller: Activity?)

    private val tasks = ArrayList<Task>()
    val otherIntents = ArrayList<Intent>()

    /** The activity on top, the one the user sees */
    val current: Activity get() = tasks.last().controller.get()

    /** Starts the app as the launcher does: the application, then its launcher activity */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, -1, null)
        return current
    }

    /** Lets the app run (its main thread, its clock, its network answers) until done() or the timeout */
    fun runUntil(timeoutMs: Long = 20000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            step()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Runs until the app has asked for nothing new and stayed on the same screen for quietMs */
    fun settle(quietMs: Long = 3000, timeoutMs: Long = 30000): Activity {
        val end = System.currentTimeMillis() + timeoutMs
        var top: Activity? = null
        var since = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            step()
            if (current !== top) {
                top = current
                since = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - since > quietMs) {
                break
            }
            Thread.sleep(10)
        }
        return current
    }

    /** Turns the device: the activity on top is destroyed and made again from its saved state */
    fun rotate() {
        tasks.last().controller.recreate()
    }

    fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val started = app.nextStartedActivityForResult ?: break
            app.nextStartedActivity
            start(started.intent, started.requestCode, if (tasks.isEmpty()) null else current)
        }
        for (task in ArrayList(tasks)) {
            if (task.controller.get().isFinishing) finish(task)
        }
    }

    private fun start(intent: Intent, requestCode: Int, caller: Activity?) {
        val component = intent.component
        if (component == null || component.packageName != RuntimeEnvironment.getApplication().packageName) {
            otherIntents.add(intent)
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            for (task in ArrayList(tasks)) finish(task)
        } else if (tasks.isNotEmpty()) {
            tasks.last().controller.pause().stop()
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        tasks.add(Task(controller, intent, requestCode, caller))
    }

    private fun finish(task: Task) {
        val wasTop = tasks.last() === task
        tasks.remove(task)
        val activity = task.controller.get()
        if (!activity.isDestroyed) {
            if (wasTop) task.controller.pause()
            task.controller.stop().destroy()
        }
        if (wasTop && tasks.isNotEmpty()) {
            val below = tasks.last()
            below.controller.restart()
            if (task.requestCode >= 0 && task.caller === below.controller.get()) {
                shadowOf(below.controller.get()).receiveResult(task.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            below.controller.resume()
        }
    }
}
