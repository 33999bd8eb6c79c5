/*
 * Runs the screens framework inside Robolectric with a small module whose only screen inflates a
 * text view. Each test roots a module in the app's ModuleManager, takes the activity intent this
 * records, builds that activity, and checks screen states and the container's child views as the
 * routers move forward and back. The second test places modules under a container module. It
 * checks that one back press closes one module, and that a back press on the last one finishes the
 * activity.
 */
package com.elberex.screens

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.modules.ModuleArguments
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.android.R
import com.elberex.screens.android.app.BaseApplication
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.app.activity.ModuleActivity
import com.elberex.screens.android.module.AndroidContainerModule
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import javax.inject.Inject

class ScreensTestApp : BaseApplication() {
    override fun getStartModuleId() = ModuleActivityTest.MODULE_ID
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ScreensTestApp::class)
class ModuleActivityTest {

    /**
     * Whatever arguments arrive, this router starts the module with HelloScreen as its root.
     */
    class HelloRouter : RouterWrapper(Router()) {
        override fun handleArguments(arguments: ModuleArguments?) = setRoot(HelloScreen::class.java)
    }

    class HelloPresenter @Inject constructor() : Presenter<HelloRouter, HelloView, Interactor, ScreenArguments>()

    class HelloView @Inject constructor() : AndroidView<HelloPresenter>() {
        /**
         * The layout's root is a TextView, which the cast in bindView relies on.
         */
        override fun getLayoutId() = R.layout.item_menu_header
        override fun bindView(root: View) {
            (root as TextView).text = "hello"
        }
    }

    class HelloScreen @Inject constructor(presenter: HelloPresenter, view: HelloView, interactor: Interactor) :
        Screen<HelloRouter, HelloPresenter, HelloView, Interactor, ScreenArguments>(presenter, view, interactor)

    /**
     * The module has nothing to build or prepare. It only supplies its router and its id.
     */
    class HelloModule(router: HelloRouter, assembly: Assembly) : ScreenModule<HelloRouter, ModuleArguments>(router, assembly) {
        override fun getId() = MODULE_ID
        override fun build() {}
        override fun beforeStart() {}
    }

    @Test
    fun showsTheModulesFirstScreenAndGoesBackThroughItsScreens() {
        val app = RuntimeEnvironment.getApplication() as ScreensTestApp
        val module = HelloModule(HelloRouter(), app.assembly)
        // Rooting the module makes the app start an activity, which Robolectric records rather
        // than launches.
        app.moduleManager.rootModule(module, null)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ModuleActivity::class.java.name, intent.component!!.className)
        // setup() drives the activity through creation to the resumed state, so the module's first
        // screen is already shown.
        val activity = Robolectric.buildActivity(ModuleActivity::class.java, intent).setup().get()

        val first = module.router.currentScreen!!
        val screens = activity.findViewById<ViewGroup>(R.id.container).getChildAt(0) as ViewGroup
        assertEquals(Screen.ScreenState.STATE_SHOWED, first.getState())
        // Screens sit in the ViewGroup that is the container's first child, and the current
        // screen's root is at index 0 there.
        assertSame(first.view.root, screens.getChildAt(0))
        assertEquals("hello", (screens.getChildAt(0) as TextView).text)

        module.router.forward(HelloScreen::class.java)
        val second = module.router.currentScreen!!
        // Moving forward hides the first screen and swaps its view out, leaving the holder with
        // only one child.
        assertEquals(Screen.ScreenState.STATE_HIDED, first.getState())
        assertSame(second.view.root, screens.getChildAt(0))
        assertEquals(1, screens.childCount)

        // This back press destroys the second screen and shows the first again. The next one, on
        // the root screen, finishes the activity.
        activity.onBackPressed()
        assertSame(first, module.router.currentScreen)
        assertEquals(Screen.ScreenState.STATE_SHOWED, first.getState())
        assertEquals(Screen.ScreenState.STATE_DESTROYED, second.getState())
        assertSame(first.view.root, screens.getChildAt(0))

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * A container module that starts the given module as its first child.
     */
    class Home(private val first: HelloModule) : AndroidContainerModule<ModuleArguments>() {
        override fun getId() = HOME_ID
        override fun getStartModuleId() = first.id
        override fun startFirstModule(manager: ModuleManager) = manager.router.forward(first)
        override fun onPause() {}
        override fun onResume() {}
        override fun onDestroy() {}
    }

    @Test
    fun containerActivityStacksModulesAndClosesAfterTheLastOne() {
        val app = RuntimeEnvironment.getApplication() as ScreensTestApp
        val first = HelloModule(HelloRouter(), app.assembly)
        val second = HelloModule(HelloRouter(), app.assembly)
        // Rooting a container module makes the app start ContainerActivity rather than
        // ModuleActivity.
        app.moduleManager.rootModule(Home(first), null)

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()
        val modules = activity.findViewById<ViewGroup>(R.id.container)
        assertSame(first.router, activity.currentModuleRouter)
        assertTrue(activity.isLastScreen)

        app.moduleManager.router.forward(second)
        // Each module adds its own ViewGroup to the container. The second module's screen root is
        // the first child of the second group.
        assertEquals(2, modules.childCount)
        assertSame(second.router.currentScreen!!.view.root, (modules.getChildAt(1) as ViewGroup).getChildAt(0))
        assertFalse(activity.isLastScreen)

        // A back press on a module's only screen removes that module and leaves the first one
        // current again.
        activity.onBackPressed()
        assertEquals(1, modules.childCount)
        assertSame(first.router, activity.currentModuleRouter)
        assertSame(first, app.moduleManager.router.currentItem)

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    companion object {
        const val HOME_ID = 20
        const val MODULE_ID = 7
    }
}
