/*
 * Builds one download-dialog row per quality for a single video through the provider's per-quality
 * lambda. It then checks the button caption and the type string that each resulting ComponentData
 * carries.
 */
package com.elberex.core.dialogs

import com.elberex.core.CoreTestApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class QualityDialogTest {

    @Test
    fun eachQualityRowNamesTheQualityItDownloads() {
        // The video carries an empty list of downloadables, and both captions expected below show
        // a size of 0 B.
        val video = QualityDownloadable(1, "training", 7, emptyList<Downloadable>())
        val rows = listOf("sd", "hd").map { quality ->
            ComponentData(
                MaterialDownloadDialogProviderGetDataForQualityDialogInlinedForEachLambda1(
                    quality, MaterialDownloadDialogProvider(false), emptyList<Any>(),
                    RuntimeEnvironment.getApplication(), video, 0L
                )
            )
        }

        assertEquals(
            listOf("Download SD (0 B)" to "cd", "Download HD (0 B)" to "hd"),
            rows.map { it.get<ButtonComponent>()!!.text to it.get<TypeStringComponent>()!!.type }
        )
    }
}
