package com.ralterex.ang.start

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Plays Android's part for the app in Robolectric: launches the activities and services it asks
 * for and runs the main looper while its background work (panel requests, timers) posts back.
 */
class Host {
    val app: android.app.Application = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<out Activity>? = null
    val activity: Activity get() = controller!!.get()
    val services = mutableListOf<Service>()

    init {
        // A fixed ANDROID_ID gives the same device id in every test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-0001")
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): Host {
        val old = controller
        controller = Robolectric.buildActivity(cls, intent).setup()
        // The previous activity is torn down only once it is finishing; otherwise it stays, as in
        // a back stack.
        if (old != null && old.get().isFinishing) old.pause().stop().destroy()
        return this
    }

    /** One step: runs what is due on the main looper (advancing its clock) and answers the app's requests. */
    fun step(millis: Long = 100) {
        // Advances the looper clock by millis, so timers fire without real waiting; the sleep
        // gives background threads real time to post back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        Thread.sleep(20)
        val shadowApp = shadowOf(app)
        while (true) {
            // Each read takes the intent off the queue, so a test checking a browser intent has to
            // read it before the next step.
            val next = shadowApp.nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = next.component?.className?.let { Class.forName(it) as Class<Activity> } ?: continue
            launch(cls, next)
        }
        while (true) {
            val next = shadowApp.nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(next.component!!.className) as Class<Service>
            services += Robolectric.buildService(cls, next).create().startCommand(0, 1).get()
        }
        val current = controller?.get()
        // An activity that finished itself is torn down so its lifecycle ends as on a device.
        if (current != null && current.isFinishing && !current.isDestroyed) controller!!.pause().stop().destroy()
    }

    /** Steps until [done] holds; fails after [seconds] of real time. */
    fun waitFor(seconds: Long = 10, done: () -> Boolean): Host {
        // The limit is real time, while each step advances the looper by 100 ms.
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out; screen:\n${screen()}" }
            step()
        }
        return this
    }

    /** Steps for [millis] of real time. */
    fun settle(millis: Long = 1500): Host {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) step()
        return this
    }

    /**
     * Only a showing dialog counts; a dismissed latest dialog gives null.
     */
    val dialog: Dialog? get() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The activity and the texts it shows, with those of a dialog on top. */
    fun screen(): String {
        val lines = mutableListOf(activity.javaClass.simpleName)
        texts(activity.window.decorView, lines)
        dialog?.window?.decorView?.let { lines += "[dialog]"; texts(it, lines) }
        return lines.joinToString("\n")
    }

    private fun texts(view: View, lines: MutableList<String>) {
        // Hidden views are skipped together with all their children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) lines += "  " + view.text
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), lines)
    }
}
