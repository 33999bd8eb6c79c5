package com.elberex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.activity.LauncherActivity
import com.elberex.core.module.ElberexModule
import com.elberex.screens.Screen
import com.elberex.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Drives the app under Robolectric the way a device would: starts it from LauncherActivity, idles the
 * main looper while the io threads talk to the stand-in server, and opens each activity the app starts.
 */
class AppDriver {

    val app: ElberexApp get() = RuntimeEnvironment.getApplication() as ElberexApp
    lateinit var activity: Activity
        private set

    fun start(): AppDriver {
        StubServer.ensureStarted()
        activity = Robolectric.buildActivity(LauncherActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        return this
    }

    /** The screen shown by the current module's router (auth screens), or null in a container module. */
    fun screen(): Screen<*, *, *, *, *>? =
        (app.moduleManager.router.currentItem as? ElberexModule<*, *>)?.router?.currentScreen

    /** Idles the main looper, opening every activity the app starts, until [done] holds or 20 s pass. */
    fun waitUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { open(it) }
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; the screen shows ${texts()}" }
            Thread.sleep(20)
        }
    }

    private fun open(intent: Intent) {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        activity = Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The texts of the shown views of the current activity, top to bottom. */
    fun texts(): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
