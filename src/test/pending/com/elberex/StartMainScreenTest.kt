package com.elberex

import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.elberex.authorization.R
import com.elberex.authorization.screens.biometric.BiometricScreen
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.stubserver.StubServer
import com.elberex.view.MainActivity
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Waits here (not compiled) until the main screen opens: its first module, the profile dashboard
 * (screen_profile), inflates swipy's SwipyRefreshLayout 1.2.3, which is built on android.support.v4
 * (ClassNotFoundException android.support.v4.view.ViewCompat) and needs a jetified copy. Then it joins StartTest.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1400dp")
class StartMainScreenTest {

    private val driver = AppDriver()

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
        driver.start()
    }

    private fun logIn(login: String, password: String) {
        driver.waitUntil("the login screen") { driver.screen() is LoginAndroidScreen && driver.activity.findViewById<View>(R.id.enter) != null }
        driver.activity.findViewById<ElberexEditText>(R.id.login).setText(login)
        driver.activity.findViewById<ElberexEditText>(R.id.password).setText(password)
        driver.activity.findViewById<View>(R.id.enter).performClick()
    }

    @Test
    fun loginReachesMainActivityWithTheConfiguredModulesInItsMenu() {
        logIn("petrova", "secret2")
        driver.waitUntil("the fingerprint offer") { driver.screen() is BiometricScreen }
        driver.activity.findViewById<View>(R.id.cancel_btn).performClick()
        val titles = listOf("Profile", "Discover", "Messages", "Tests and surveys", "Knowledge base", "Courses")
        driver.waitUntil("the main screen's menu") {
            val activity = driver.activity
            activity is MainActivity && activity.findViewById<DrawerLayout>(com.elberex.R.id.drawer)
                .apply { openDrawer(GravityCompat.START, false) }
                .let { driver.texts().containsAll(titles) }
        }
    }
}
