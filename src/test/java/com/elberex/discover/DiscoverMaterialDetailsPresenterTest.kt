/*
 * Registers a DAO binding, injects the details presenter and starts one load with reloadData. It
 * copies the child jobs of the presenter's scope, then checks after destroy that there was exactly
 * one and that it is cancelled.
 */
package com.elberex.discover

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.discover.screens.details.DiscoverMaterialDetailsPresenter
import com.elberex.feather.Provides
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.assembly.DependencyContainer
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import javax.inject.Singleton

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class DiscoverMaterialDetailsPresenterTest {

    @Test
    fun destroyCancelsALoadStillRunning() {
        // The discover database, which the app layer binds.
        BaseApp.getApplication().assembly.addDependencyContainer(object : DependencyContainer {
            // Singleton together with the DiscoverDao qualifier makes every injection that asks
            // for that qualified DaoProvider share one instance built over the test application.
            @Provides
            @Singleton
            @DiscoverDao
            fun provideDao(): DaoProvider = DiscoverDaoProvider(RuntimeEnvironment.getApplication())
        })
        val presenter = BaseApp.inject(DiscoverMaterialDetailsPresenter::class.java)
        presenter.reloadData()
        // The children are copied before destroy, because a child job that finishes leaves its
        // parent's children.
        val loads = presenter.coroutineContext[Job]!!.children.toList()

        presenter.destroy()

        assertEquals(1, loads.size)
        assertTrue(loads.all { it.isCancelled })
    }
}
