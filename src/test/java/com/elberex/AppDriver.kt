package com.elberex

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.IBinder
import android.os.Looper
import android.view.DragEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R as AuthR
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.activity.LauncherActivity
import com.elberex.core.module.ElberexModule
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.downloadable.DownloadService
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import java.io.File

/**
 * Drives the app under Robolectric the way a device would: starts it from LauncherActivity, idles the
 * main looper while the io threads talk to the stand-in server, and opens each activity the app starts.
 * The test class needs @LazyApplication(ON): [start] prepares the device before the app is created. As a
 * test's rule, it gives each test a freshly seeded stand-in server and lets the app's calls end after it: a call left running would reach the server after
 * the next test's reset, be refused and log the next test's app out.
 */
class AppDriver : TestRule {

    val app: ElberexApp get() = RuntimeEnvironment.getApplication() as ElberexApp
    lateinit var activity: Activity
        private set

    private var started = false

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            StubServer.ensureStarted()
            StubServer.reset()
            try {
                base.evaluate()
            } finally {
                if (started) runCatching { letTheAppsCallsEnd() }
            }
        }
    }

    /** Waits until the app has made no call for half a second. */
    fun letTheAppsCallsEnd() {
        val calls = app.assembly.getInstance(OkHttpClient::class.java).dispatcher
        var quietSince = System.currentTimeMillis()
        waitUntil("the app's calls to end") {
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) quietSince = System.currentTimeMillis()
            System.currentTimeMillis() - quietSince > 500
        }
    }

    /**
     * Expands the search item [itemId] of the toolbar's menu, once the app's calls have ended (so no late load rebuilds
     * the list under the query) and the toolbar holds the menu: it rebuilds its menu on the next frame, on the paused
     * looper's clock.
     */
    fun toolbarSearch(itemId: Int): SearchView {
        letTheAppsCallsEnd()
        fun item(view: View): MenuItem? = when (view) {
            is Toolbar -> view.menu.findItem(itemId)
            is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { item(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        waitUntil("the search in the toolbar's menu") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            item(activity.window.decorView) != null
        }
        return item(activity.window.decorView)!!.apply { expandActionView() }.actionView as SearchView
    }

    fun start(): AppDriver {
        started = true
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

    // ---- a user's steps

    /** Types the login and password on the login screen and taps its button. */
    fun logIn(login: String, password: String) {
        waitUntil("the login screen") {
            screen() is LoginAndroidScreen && activity.findViewById<View>(AuthR.id.enter) != null
        }
        activity.findViewById<ElberexEditText>(AuthR.id.login).setText(login)
        activity.findViewById<ElberexEditText>(AuthR.id.password).setText(password)
        activity.findViewById<View>(AuthR.id.enter).performClick()
    }

    /** Logs in up to the main screen: the licence agreement accepted, fingerprint sign-in declined. */
    fun logInToMain(login: String, password: String) {
        logIn(login, password)
        waitUntil("the main screen") {
            view(AuthR.id.agree)?.performClick()
            view(AuthR.id.cancel_btn)?.performClick()
            activity is MainActivity
        }
    }

    /**
     * Starts the app, logs in and opens the module titled [title] from the drawer menu; the admin's
     * blocking message, which every user gets with the first sync, is read first. Waits until [opened].
     */
    fun openModule(title: String, login: String = "petrova", password: String = "secret2", opened: () -> Boolean) {
        start()
        logInToMain(login, password)
        openFromTheMenu(title, opened)
    }

    /** Opens the module titled [title] from the drawer menu of the main screen; waits until [opened]. */
    fun openFromTheMenu(title: String, opened: () -> Boolean) {
        // The dashboard behind the drawer may show the module's title too: the item is the drawer's.
        fun item(): TextView? = activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
            .apply { openDrawer(GravityCompat.START, false) }
            .let { shown(title, it.getChildAt(it.childCount - 1)) }
        waitUntil("'$title' in the drawer menu") { item() != null }
        click(item()!!)
        // The drawer's closing animation waits on the paused looper's clock: it is closed at once, as a user's Back would.
        activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)?.closeDrawer(GravityCompat.START, false)
        // The read message's screen is transparent over the module and goes back on its own a moment later:
        // a tap before then lands on a screen that its back closes.
        waitUntil("the module $title") {
            shown("I have read it")?.let { click(it) }
            screen() !is BlockingMessageScreen && opened()
        }
    }

    /** Waits until every text is shown. */
    fun waitFor(vararg texts: String) = waitUntil(texts.joinToString()) { texts.all { shown(it) != null } }

    /** Waits for the text, then clicks it as a user taps it: the nearest clickable view holding it. */
    fun tap(text: String) {
        waitFor(text)
        click(shown(text)!!)
    }

    /** Clicks the view, or the nearest clickable view holding it (a list row, a tab, a menu item). */
    fun click(view: View) {
        generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable || it.hasOnClickListeners() }
            ?.performClick() ?: view.performClick()
    }

    /** The root views a user sees: an open dialog's first, then the activity's. */
    fun roots(): List<View> = listOfNotNull(
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView
    )

    /** The colour a view's background fills it with: a plain colour, or a material shape's fill. */
    fun backgroundColour(view: View): Int =
        view.background.let { (it as? MaterialShapeDrawable)?.fillColor?.defaultColor ?: (it as ColorDrawable).color }

    /** The colour drawn on the screen beside a button's label, within its left padding (needs native graphics). */
    fun colourBeside(button: TextView): Int {
        val root = button.rootView
        val screen = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val at = IntArray(2).also { button.getLocationInWindow(it) }
        return screen.getPixel(at[0] + button.paddingLeft / 2 + 4, at[1] + button.height / 2)
    }

    /** The hint an ElberexEditText with the id shows in its input layout. */
    fun hint(id: Int): String = view(id)!!.findViewById<TextInputLayout>(AuthR.id.input_layout).hint.toString()

    /** The shown view with the id, in an open dialog first, then in the activity. */
    fun view(id: Int): View? = roots().firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }

    /** The shown text view with exactly [text], in an open dialog first, then in the activity. */
    fun shown(text: String): TextView? = roots().firstNotNullOfOrNull { shown(text, it) }

    fun shown(text: String, view: View): TextView? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { shown(text, view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    /** Records every screen the module's router shows from now on. */
    fun shownScreens(): List<Screen<*, *, *, *, *>> {
        val shown = mutableListOf<Screen<*, *, *, *, *>>()
        val router = (app.moduleManager.router.currentItem as ElberexModule<*, *>).router.router
        router.addPostPreparingController(object : NavigationController<Screen<*, *, *, *, *>> {
            override fun handle(key: NavigationKey, state: NavigationState<Screen<*, *, *, *, *>>, navigation: Navigation<Screen<*, *, *, *, *>>): Boolean {
                router.currentItem?.let { shown += it }
                return false
            }

            override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>) {}
        })
        return shown
    }

    /**
     * Answers the picker the app starts outside itself (a gallery, a file manager: an intent that names no activity
     * of the app, so [waitUntil] must not open it) with [file]; returns the picker's intent.
     */
    fun answerThePicker(file: File): Intent {
        val end = System.currentTimeMillis() + 20_000
        while (shadowOf(app).peekNextStartedActivity().let { it == null || it.component != null }) {
            check(System.currentTimeMillis() < end) { "timed out waiting for the picker; the screen shows ${texts()}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return shadowOf(app).nextStartedActivity.also {
            shadowOf(activity).receiveResult(it, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
    }

    /**
     * Drags the [answer] into the empty slot (R.id.left) of the drag-and-drop row showing [pair], as a user does: the
     * answer's touch starts the app's drag, then the window gets the platform's start, the drop on the slot and the end.
     */
    fun drag(answer: String, pair: String) {
        waitUntil("$answer laid out beside $pair") { shown(pair) != null && (shown(answer)?.width ?: 0) > 0 }
        check(shown(answer)!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0)))
        val slot = (shown(pair)!!.parent as View).findViewById<ViewGroup>(R.id.left)
        val at = IntArray(2).also { slot.getLocationInWindow(it) }
        for (action in intArrayOf(DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED)) {
            activity.window.decorView.viewRootImpl.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                .setX(at[0] + slot.width / 2f).setY(at[1] + slot.height / 2f).build())
        }
        waitUntil("$answer beside $pair") { slot.getChildAt(0) == shown(answer) }
    }

    /** The list row (a RecyclerView's child) that shows [text]. */
    fun rowOf(text: String): View {
        var view: View = checkNotNull(shown(text)) { "no row shows $text; the screen shows ${texts()}" }
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }
}

/** The stand-in server as a user of its API: logs in and calls the paths the app calls. */
object StubApi {
    private val api get() = "http://127.0.0.1:${StubServer.PORT}${StubServer.PREFIX}"

    /** A client that sends the token of [login]'s fresh session. */
    fun loggedIn(login: String, password: String): OkHttpClient {
        val token = call(OkHttpClient(), "auth/login", """{"login":"$login","pass":"$password"}""")
            .getAsJsonObject("success").get("access_token").asString
        return OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
    }

    fun get(client: OkHttpClient, path: String): JsonObject = call(client, path, null).getAsJsonObject("success")

    /** The stand-in server's seed data under [key], to be changed and handed to StubServer.seed. */
    fun seeded(key: String): JsonElement =
        JsonParser.parseReader(StubServer::class.java.getResourceAsStream("/seed.json")!!.reader()).asJsonObject.get(key)

    /** Posts [json] and checks that the server took it. */
    fun post(client: OkHttpClient, path: String, json: String): JsonObject =
        call(client, path, json).also { check(it.has("success")) { "$path: $it" } }

    /** The text served at [url] to a client without a token, as a WebView loads a page. */
    fun page(url: String): String = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }

    fun call(client: OkHttpClient, path: String, json: String?): JsonObject {
        val request = Request.Builder().url(api + path)
            .apply { if (json != null) post(json.toRequestBody("application/json".toMediaType())) }.build()
        return client.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
