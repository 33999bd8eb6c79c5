/*
 * Writes a material parsed from server JSON into the info database and reads it back through a
 * second InfoDaoProvider, checking which fields survive storage and how they are mapped. Gson's
 * lower-case-with-underscores policy maps the snake_case JSON fields onto MaterialDto. Statistics
 * are stored for two materials, and the count of new ones is read back.
 */
package com.elberex.info

import android.app.Application
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.providers.InfoMaterialProvider
import com.elberex.info.data.providers.InfoMaterialStatisticProvider
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InfoDatabaseTest {

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    @Test
    fun serverMaterialSurvivesTheInfoDatabaseAndOnlyNewStatisticsCount() {
        val dto = gson.fromJson(
            """{"id": 101, "name": "Model A: user manual", "description": "The manual", "content": null,
               "type": "document", "attachment": {"url": "http://127.0.0.1:18080/api/v1/info/files/a.pdf", "size": 2048, "name": "A.pdf"},
               "attachment_name": "A.pdf", "order": 1, "updated_at": 1765670400, "parent_id": 11,
               "custom_settings": {"allow_pdf_sharing": 1}, "is_new": 1, "view_date": 0}""",
            MaterialDto::class.java
        )
        val context = RuntimeEnvironment.getApplication()
        // The downloadable is derived from the attachment before storing, so the stored copy's
        // downloadable size must equal the attachment's 2048.
        val material = InfoMaterial(dto).apply { recalculateDownloadable() }
        InfoMaterialProvider(InfoDaoProvider(context)).addObject(material)
        InfoMaterialStatisticProvider(InfoDaoProvider(context))
            .set(listOf(InfoMaterialStatistic(dto), InfoMaterialStatistic(102, 0, false, false)))

        // A second helper has its own DAOs, so nothing comes from the first one's object cache.
        val fresh = InfoDaoProvider(context)
        val stored = InfoMaterialProvider(fresh).getObject(101)

        // The title comes from name and subcategoryId from parent_id 11; the description is
        // expected to read back empty.
        assertEquals("Model A: user manual", stored.title)
        assertEquals("", stored.description)
        assertEquals(11, stored.subcategoryId)
        assertEquals(2048L, stored.attachment?.size)
        assertEquals(true, stored.customSettings?.allowPdfSharing)
        assertEquals(2048L, stored.downloadable?.size)
        // getUpdates lists the one stored material, with updated_at as a Long.
        assertEquals(1765670400L, InfoMaterialProvider(fresh).getUpdates().single().updatedAt)
        assertEquals(1L, InfoMaterialStatisticProvider(fresh).getNewCount())
    }
}
