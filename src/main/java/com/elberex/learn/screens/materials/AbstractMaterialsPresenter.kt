/*
 * Base for material list presenters. It holds the injected tablet flag, main-thread scheduler,
 * analytics manager and event bus, remembers the last selected material for tablet highlighting,
 * and leaves select and start clicks to subclasses.
 */
package com.elberex.learn.screens.materials

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.beans.downloadable.SectionItem
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

abstract class AbstractMaterialsPresenter<P : AbstractMaterialsPresenter<P>>  @Inject constructor(
        @IsTablet val isTablet: Boolean,
        @MainThread val mainThread: Scheduler,
        val tracker: AnalyticManager,
        val eventBus: AppEventBus
) : ListPresenter<LearnAndroidRouter, MaterialsAndroidView<P>, MaterialsInteractor, MaterialArguments>(),
        CoroutineScope {

    var lastSelectedMaterialId = -1

    /**
     * Always false on phones, whatever is stored. On a tablet with lastSelectedMaterialId 7, only
     * materialId 7 gives true.
     */
    open fun isSelected(materialId: Int): Boolean = isTablet && lastSelectedMaterialId == materialId

    open fun onLockClick() {
        view.showLockedMaterialDialog()
    }

    abstract fun onSelectMaterialClick(sectionItem: SectionItem, position: Int)
    abstract fun onStartMaterialClick(sectionItem: SectionItem, position: Int)

    /**
     * Each read builds a new Job, so coroutines launched through separate reads share no parent
     * job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
}
