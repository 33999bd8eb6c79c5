/*
 * Emails a downloaded report and a downloaded certificate through their interactor services, then
 * inspects the chooser intent that the activity started. The attachment must be a content URI
 * under the app's .provider authority, granted for reading and repeated in the chooser's clip
 * data. Each test first creates the local file that the URL maps to, then builds a real activity
 * for the share helper to start from.
 */
package com.elberex.core.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.screens.certificates.CertificateContextInteractorService
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.results.CertificateNamingRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class ShareEmailTest {

    /** FileProvider keeps each authority's roots for the whole run, and every test has its own data folder. */
    @Before
    @After
    fun forgetTheProvidersRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @Test
    fun anEmailedFileIsAttachedThroughTheAppsFileProviderWithAReadGrant() {
        val app = BaseApp.getApplication()
        val url = "http://127.0.0.1/files/report.pdf"
        // The file is written at the path the download-state provider gives for this URL, so it
        // stands for a finished download; its content is not checked.
        File(BaseApp.inject(FileDownloadStateProvider::class.java).getLocalFile(url)).writeText("%PDF-1.4")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // The share helper is pointed at this activity, which is why the chooser shows up as that
        // activity's next started intent.
        ShareContextInteractorService(app, ShareHelperProvider().apply { fromActivity(activity) }).sendEmail(url, "Report")

        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser wraps the email intent in EXTRA_INTENT, and the attachment is that inner
        // intent's EXTRA_STREAM.
        val attachment = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", attachment.scheme)
        assertEquals(app.packageName + ".provider", attachment.authority)
        // The chooser hands the mail app a read grant for the attachment.
        assertTrue(chooser.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The grant flag on the chooser covers the URIs in its clip data, so the attachment must
        // also be the first clip item.
        assertEquals(attachment, chooser.clipData!!.getItemAt(0).uri)
    }

    @Test
    fun anEmailedCertificateIsAttachedThroughTheAppsFileProviderWithAReadGrant() {
        val app = BaseApp.getApplication()
        val url = "http://127.0.0.1/files/certificate"
        val namingRule = CertificateNamingRule(app)
        // The certificate file is named by the same naming rule the service receives, so the test
        // and the service agree on its path.
        File(namingRule.getFilenameFromDownloadable(SimpleUrlDownloadable(url))).writeText("PNG")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        CertificateContextInteractorService(app, ShareHelperProvider().apply { fromActivity(activity) }, namingRule).sendEmail(url)

        val chooser = shadowOf(activity).nextStartedActivity
        val attachment = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", attachment.scheme)
        assertEquals(app.packageName + ".provider", attachment.authority)
        assertTrue(chooser.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals(attachment, chooser.clipData!!.getItemAt(0).uri)
    }
}
