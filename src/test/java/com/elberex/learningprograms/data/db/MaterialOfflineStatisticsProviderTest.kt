/*
 * Checks the offline statistics provider over a Robolectric-backed database. A stored row's start
 * time is read back by material id, and an unknown id gives 0. updateDuration overwrites the
 * stored duration rather than adding to it, so 5 becomes 40, not 45.
 */
package com.elberex.learningprograms.data.db

import android.app.Application
import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.providers.MaterialOfflineStatisticsProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MaterialOfflineStatisticsProviderTest {

    @Test
    fun storedStartTimeAndDurationAreReadBackByMaterial() {
        // Built directly over the module's DAO provider with a plain Application, without the
        // app's assembly.
        val provider = MaterialOfflineStatisticsProvider(LearnProgramsDaoProvider(RuntimeEnvironment.getApplication()))
        provider.addObject(ProgramMaterialOfflineStatistic().apply { id = 12; startTime = 100L; duration = 5L })
        provider.updateDuration(12, 40L)

        assertEquals(100L, provider.getStartTime(12))
        assertEquals(0L, provider.getStartTime(13))
        assertEquals(40L, provider.getList().single { it.id == 12 }.duration)
    }
}
