/*
 * Starts the app once through AppDriver and polls until the splash has given way to another screen
 * with no progress view showing. It then draws the window's root view into a bitmap, saves it and
 * prints the screen's name and texts.
 */
package com.elberex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.elberex.authorization.screens.splash.SplashAndroidScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not part of the test suite: run it with -Dtest=StartScreen): starts the
 * stand-in server and the app from ElberexApp and LauncherActivity, waits until the splash screen has
 * passed, prints the texts of the screen it reaches and writes a PNG of it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartScreen {

    @Test
    fun showTheStartScreen() {
        val driver = AppDriver().start()
        driver.waitUntil("the end of the splash screen") {
            // isShown != true also holds when there is no progress view, because findViewById then
            // returns null.
            driver.screen() != null && driver.screen() !is SplashAndroidScreen &&
                driver.activity.findViewById<View>(com.elberex.R.id.progress)?.isShown != true
        }
        val root = driver.activity.window.decorView.rootView
        // The bitmap takes the root view's laid-out size, which follows the window set by the
        // Config qualifiers; NATIVE graphics mode is what lets draw put real pixels into it.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory; absoluteFile makes the printed path a
        // full one.
        val png = File("target/start-screen.png").absoluteFile
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println("Screen: ${driver.screen()!!.javaClass.simpleName} in ${driver.activity.javaClass.simpleName}")
        driver.texts().forEach { println("  $it") }
        println("Picture: $png")
    }
}
