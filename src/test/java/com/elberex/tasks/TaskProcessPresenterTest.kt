/*
 * Checks that destroying the task process presenter cancels the task load that reloadData starts.
 * It installs a test keystore and registers a location service in the assembly before the
 * presenter is built. It then copies the child jobs of the presenter's coroutine context and
 * inspects them after destroy.
 */
package com.elberex.tasks

import com.elberex.TestAndroidKeyStore
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.geolocation.EmptyLocationService
import com.elberex.core.services.geolocation.LocationService
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.tasks.screens.process.TaskProcessPresenter
import com.elberex.tasks.screens.process.TasksDetailsArguments
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class TaskProcessPresenterTest {

    @Test
    fun destroyCancelsATaskLoadStillRunning() {
        // Installed first, before the UserStorage and the presenter below are constructed.
        TestAndroidKeyStore.install()
        // The location service, as the app layer provides it on a device without mobile services.
        BaseApp.getApplication().assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            fun provideLocationService(): LocationService = EmptyLocationService()
        })
        val presenter = TaskProcessPresenter(UserStorage())
        // The arguments name task 1 before reloadData runs, so the reload has a task to load.
        presenter.setArguments(TasksDetailsArguments(1))
        presenter.reloadData()
        // Copied before destroy, so the cancelled load can still be inspected after it completes
        // and leaves the parent's children.
        val loads = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, loads.size)
        assertTrue(loads.all { it.isCancelled })
    }
}
