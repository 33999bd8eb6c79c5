/*
 * Starts a photo capture from one activity and takes the output URI from the camera intent inside
 * the started chooser. It then feeds a camera result to a new helper on a second activity and
 * expects the returned path to match that URI.
 */
package com.elberex.core.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.elberex.core.CoreTestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class TakeImageHelperTest {

    /** FileProvider keeps each authority's roots for the whole run, and every test has its own data folder. */
    @Before
    @After
    fun forgetTheProvidersRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @Test
    fun aPhotoIsFoundWhenTheActivityWasRecreatedWhileTheCameraWasInFront() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        TakeImageHelper().makePhoto(activity)
        val chooser = shadowOf(activity).nextStartedActivity
        // The capture intent sits in the chooser's EXTRA_INTENT and carries its target in
        // MediaStore.EXTRA_OUTPUT.
        val output = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!

        // The recreated activity's screen has a helper of its own.
        val recreated = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The data is null, as a camera app that wrote to EXTRA_OUTPUT may return no intent. The
        // path must therefore be recovered without the first helper's fields.
        val path = TakeImageHelper().getActivityResult(recreated, TakeImageHelper.REQUEST_CAMERA_SELECT, Activity.RESULT_OK, null)

        assertEquals(output.toString(), path)
    }
}
