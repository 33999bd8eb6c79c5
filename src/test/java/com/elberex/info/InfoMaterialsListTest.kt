/*
 * Tests InfoSubCategoryMapper and SearchHelper on hand-built data, under Robolectric with a plain
 * Application. material and subCategory build one sub-category, id 7, that holds InfoMaterial
 * objects whose statistic carries the is-new flag. The mapper turns the sub-category into a
 * ComponentData group whose ListComponent holds one entry per material, and the tests read
 * components back by class.
 */
package com.elberex.info

import android.app.Application
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.utils.SearchHelper
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.info.services.InfoSubCategoryMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InfoMaterialsListTest {

    /**
     * order is set equal to id, so ordering follows the ids, and every material gets sub-category
     * 7 to match subCategory below; isNew goes into the statistic's last argument.
     */
    private fun material(id: Int, title: String, short: String, description: String?, isNew: Boolean, type: String = "document") =
        InfoMaterial().apply {
            this.id = id
            this.title = title
            this.shortDescription = short
            this.description = description
            this.type = type
            this.subcategoryId = 7
            this.order = id
            statistic = InfoMaterialStatistic(id, 0, false, isNew)
        }

    private fun subCategory(vararg materials: InfoMaterial) =
        InfoSubCategory(7, 1, "Safety", 0L, 3).apply { this.materials = materials.toList() }

    @Test
    fun subCategoryCountsOnlyNewMaterialsAndLinksGetNoDownload() {
        val link = material(1, "Portal", "", "", isNew = true, type = "link").apply {
            url = "https://portal.test/a"
            attachment = ApiFile("https://files.test/a.pdf", 100)
            // Called once url and attachment are both set; the checks below expect a link to get
            // no DownloadableComponent even with an attachment.
            recalculateDownloadable()
        }
        val doc = material(2, "Manual", "", "", isNew = false).apply {
            attachment = ApiFile("https://files.test/m.pdf", 100)
            recalculateDownloadable()
        }
        val fresh = material(3, "Guide", "", "", isNew = true)

        val group = InfoSubCategoryMapper().map(subCategory(link, doc, fresh))

        // Portal and Guide are new and Manual is not, so the count is 2: a link counts like any
        // other material.
        assertEquals(2, group[IsNewCountComponent::class.java]?.count)
        // Titles are unique here, so associateBy keeps every row, and each check can pick its row
        // by title.
        val items = group[ListComponent::class.java]!!.items.associateBy { it[TitleComponent::class.java]?.title }
        assertTrue(items["Guide"]!!.contains(IsNewComponent))
        assertFalse(items["Manual"]!!.contains(IsNewComponent))
        // A link carries its url and never a downloadable, even with an attachment.
        assertEquals("https://portal.test/a", items["Portal"]!![LinkUseTokenComponent::class.java]?.url)
        assertNull(items["Portal"]!![DownloadableComponent::class.java])
        // The downloadable's size is the attachment's 100, as a Long.
        assertEquals(100L, items["Manual"]!![DownloadableComponent::class.java]?.downloadable?.size)
    }

    @Test
    fun localSearchMatchesMaterialTextsIgnoringCaseAndSkipsGroups() {
        val group = InfoSubCategoryMapper().map(
            subCategory(
                material(1, "Fire drill", "evacuation PLAN", null, isNew = false),
                material(2, "Onboarding", "first day", "Where is the plan room", isNew = false),
                material(3, "Holidays", "calendar", "", isNew = false)
            )
        )
        // The group itself goes first in the list, so the search also meets an item that is not a
        // material and has to leave it out.
        val list = listOf(group) + group[ListComponent::class.java]!!.items
        // Without ignore-case, "Plan" would match neither "PLAN" nor "plan room".
        val helper = SearchHelper().apply { setFilteringIgnoreCase(true) }

        // Fire drill matches through its short description "evacuation PLAN" even though its
        // description is null, Onboarding matches through "plan room" in its description, and
        // Holidays matches nothing.
        val found = helper.filterComponentsByOneString(list, "Plan").map { it[TitleComponent::class.java]?.title }

        // Materials come in descending order, as the mapper sorts them.
        assertEquals(listOf("Onboarding", "Fire drill"), found)
    }
}
