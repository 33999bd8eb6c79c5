package com.elberex

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.activity.LauncherActivity
import com.elberex.core.module.ElberexModule
import com.elberex.downloadable.DownloadService
import com.elberex.screens.Screen
import com.elberex.stubserver.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowInstrumentation

/**
 * Drives the app under Robolectric the way a device would: starts it from LauncherActivity, idles the
 * main looper while the io threads talk to the stand-in server, and opens each activity the app starts.
 * The test class needs @LazyApplication(ON): [start] prepares the device before the app is created.
 */
class AppDriver {

    val app: ElberexApp get() = RuntimeEnvironment.getApplication() as ElberexApp
    lateinit var activity: Activity
        private set

    fun start(): AppDriver {
        StubServer.ensureStarted()
        TestAndroidKeyStore.install()
        bindDownloadService()
        activity = Robolectric.buildActivity(LauncherActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        return this
    }

    /**
     * The app binds DownloadService while it is created, and Robolectric answers a binding with no service
     * unless told which: hand it the service's own binder first, as the device would, then create the app
     * and the service.
     */
    private fun bindDownloadService() {
        val service = DownloadService()
        val instrumentation = Shadow.extract<ShadowInstrumentation>(InstrumentationRegistry.getInstrumentation())
        ShadowInstrumentation::class.java
            .getDeclaredMethod("setComponentNameAndServiceForBindService", ComponentName::class.java, IBinder::class.java)
            .apply { isAccessible = true }
            .invoke(instrumentation, ComponentName("com.elberex", DownloadService::class.java.name), service.onBind(null))
        ServiceController.of(service, Intent(app, DownloadService::class.java)).create()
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
            check(System.currentTimeMillis() < end) {
                "timed out waiting for $what; ${screen()?.javaClass?.simpleName} in ${activity.javaClass.simpleName} shows ${texts()}"
            }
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
