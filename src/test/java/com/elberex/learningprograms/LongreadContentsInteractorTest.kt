/*
 * Checks how the longread contents interactor builds its page list. Pages stored for one material
 * come back sorted by their order field, and each row is flagged as read, selected or locked. The
 * flags follow the stored page statistics, the page id passed in and the material's skip setting.
 * The test stores pages and statistics first, then asks for the contents twice, with skipping off
 * and then on.
 */
package com.elberex.learningprograms

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.UuidComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.learningprograms.data.db.providers.LearningProgramsMaterialProvider
import com.elberex.learningprograms.data.db.providers.LongreadPageStatisticProvider
import com.elberex.learningprograms.data.db.providers.ProgramMaterialLongreadPagesProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.screens.longread_contents.LongreadContentsInteractor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class LongreadContentsInteractorTest {

    /**
     * A getter, so every use asks the running application for its assembly rather than keeping one
     * from class setup.
     */
    private val assembly get() = BaseApp.getApplication().assembly

    /**
     * Stores a material with id 40 and the given skip setting, then blocks until the emit callback
     * fires. An error completes the deferred exceptionally, so await rethrows it in the test
     * instead of waiting for ever. Only the list component's items are returned.
     */
    private fun contents(allowSkipPages: Boolean): List<ComponentData> = runBlocking {
        assembly.getInstance(LearningProgramsMaterialProvider::class.java)
            .addObject(LearningProgramMaterial().apply { id = 40; name = "Guide"; this.allowSkipPages = allowSkipPages })
        val result = CompletableDeferred<ComponentData>()
        // The page id "p2" is passed as the current page, which is why the second row is the
        // selected one in both checks.
        LongreadContentsInteractor().getContents(40, "p2", EmitBuilder<ComponentData>()
            .onSuccess { data, _ -> result.complete(data) }
            .onError { result.completeExceptionally(it) }
            .build())
        (result.await().data[ListComponent::class.java] as ListComponent).items
    }

    /**
     * Keeps only the three marker components present on a row, always in this fixed order, so a
     * row's flags compare as a plain list.
     */
    private fun ComponentData.flags() = listOf(IsLockComponent, WasReadComponent, IsSelectedComponent).filter { contains(it) }

    @Test
    fun pagesAfterTheFirstUnreadAreLockedUnlessSkippingIsAllowed() {
        val pages = assembly.getInstance(ProgramMaterialLongreadPagesProvider::class.java)
        // Stored out of order: the contents follow the page order.
        listOf("p3" to 3, "p1" to 1, "p2" to 2, "p4" to 4).forEach { (uuid, order) ->
            pages.addObject(ProgramMaterialLongreadPage().apply { this.uuid = uuid; title = uuid; longreadId = 40; this.order = order })
        }
        // p1 is stored at 100 and p2 at 60, and p3 and p4 get no statistic, so p2 is the first
        // page not fully read.
        assembly.getInstance(LongreadPageStatisticProvider::class.java).addObject(LongreadPageStatistic(40, "p1", 100))
        assembly.getInstance(LongreadPageStatisticProvider::class.java).addObject(LongreadPageStatistic(40, "p2", 60))

        // With skipping off, p1 comes back read, p2 selected but not read, and both pages after it
        // locked.
        val locked = contents(allowSkipPages = false)
        assertEquals(listOf("p1", "p2", "p3", "p4"), locked.map { (it.data[UuidComponent::class.java] as UuidComponent).uuid })
        assertEquals(
            listOf(listOf(WasReadComponent), listOf(IsSelectedComponent), listOf(IsLockComponent), listOf(IsLockComponent)),
            locked.map { it.flags() }
        )
        // With skipping allowed the same rows keep their read and selected flags, but no row is
        // locked.
        assertEquals(
            listOf(listOf(WasReadComponent), listOf(IsSelectedComponent), emptyList(), emptyList()),
            contents(allowSkipPages = true).map { it.flags() }
        )
    }
}
