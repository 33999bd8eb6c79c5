/*
 * Drives an attestation list screen. Each show or refresh launches a coroutine that streams items
 * into the view. When the stream completes, it reads the new-item counters off the main thread,
 * reports them to an optional IsNewListener and fires an app-wide event. Clicks open a detail
 * screen chosen by the item's type string. All coroutines share one job that destroy cancels.
 */
package com.elberex.attestation.screens.common.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.screens.IsNewListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AttestationListPresenter :
        ListPresenter<AttestationAndroidRouter, AttestationListView, AttestationListInteractor, ScreenArguments>(),
        OnComponentClickListener, CoroutineScope {

    private var listener: IsNewListener? = null
    /**
     * Main dispatcher keeps view and listener calls on the UI thread, and the SupervisorJob stops
     * one failed refresh from cancelling the scope for later ones.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    private val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    override fun showed() {
        super.showed()
        // Reloads every time the screen is shown, not only on first creation.
        onRefresh()
    }

    override fun destroy() {
        super.destroy()
        // Cancels in-flight loads, and once the job is cancelled no later launch in this scope
        // starts.
        coroutineContext.cancel()
    }

    override fun onRefresh() {
        super.onRefresh()

        // Each refresh runs under the presenter's job, so destroy cancels it.
        launch(coroutineContext) {
            interactor.getItems(MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { data, _ -> view.setItems(data) }
                .onCompleted {
                    // Counters are read on the IO dispatcher, and the result comes back on the
                    // main thread.
                    val result = withContext(Dispatchers.IO) { interactor.getIsNewCounters() }
                    // With no listener set, the counts are fetched but discarded, and no
                    // IsNewChanged event is fired.
                    listener?.let { listener ->
                        // Indices: 0 - tests, 1 - interviews, 2 - competencies
                        listener.isNewChanged(0, result.tests)
                        listener.isNewChanged(1, result.interview)
                        listener.isNewChanged(2, result.competencies)
                        // The event is tagged with this module's configuration id.
                        eventBus.fireEvent(CoreEvents.IsNewChanged(this@AttestationListPresenter.getModuleConfiguration().id))
                    }
                }
                .build())
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Items without an IdComponent yield null here and the click is ignored.
        val id: Int? = (item.data[IdComponent::class.java] as? IdComponent)?.id

        id?.let {
            // A missing or unrecognised type string matches no branch, so nothing opens.
            when ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
                "test" -> router.startTestDetailsScreen(it)
                "survey" -> router.startInterviewDetailsScreen(it)
                "competency" -> router.startCompetencyDetailsScreen(it)
            }
        }
    }

    /**
     * Only one listener is kept, and a later call replaces the earlier one.
     */
    fun setIsNewListener(listener: IsNewListener) {
        this.listener = listener
    }
}
