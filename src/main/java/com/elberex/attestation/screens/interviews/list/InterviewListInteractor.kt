/*
 * Builds the interview list as a two-level tree of ComponentData: one entry per interview level,
 * each holding its interviews with title, question count, new flag and completion status. getItems
 * first emits what the database already holds. It then runs a blocking synchronization on the IO
 * dispatcher and either re-emits the database contents or forwards the error. getItemsFromDatabase
 * reads all three providers on every call, so the second emission shows whatever the sync stored.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.UpdateListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Every provider below is resolved from the application assembly when the interactor is
 * constructed, so the assembly must be populated before an instance is created.
 */
class InterviewListInteractor : AttestationListInteractor() {

    private val materialIconProvider = BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AttestationStringResourceProvider::class.java)
    private val attestationSynchronizationService = BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)
    private val interviewLevelProvider = BaseApp.getApplication().assembly.getInstance(InterviewLevelProvider::class.java)
    private val interviewProvider = BaseApp.getApplication().assembly.getInstance(InterviewProvider::class.java)
    private val interviewStatisticProvider = BaseApp.getApplication().assembly.getInstance(InterviewStatisticProvider::class.java)

    /**
     * Listener call order is onStart, then a DATABASE emission, then either a NETWORK emission or
     * onError, then onCompleted once syncBlocking returns.
     */
    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {

        listener.onStart()
        listener.onSuccess(getItemsFromDatabase(), Source.DATABASE)

        // Synchronize on the IO dispatcher and re-emit the refreshed database contents
        withContext(Dispatchers.IO) {
            // The UpdateListener callbacks are not suspending, so runBlocking is used to call the
            // suspend listener methods from whatever thread the service invokes them on.
            attestationSynchronizationService.syncBlocking(object : UpdateListener {
                override fun onEndUpdate() {
                    runBlocking {
                        listener.onSuccess(getItemsFromDatabase(), Source.NETWORK)
                    }
                }

                override fun onError(e: Exception) {
                    runBlocking {
                        listener.onError(e)
                    }
                }

            })
        }

        listener.onCompleted()
    }

    fun getItemsFromDatabase(): List<ComponentData> {

        // Interviews are grouped by level id; an interview whose levelId matches no level is never
        // shown. Statistics are keyed by id and later looked up by interview id.
        val interviews = interviewProvider.list.groupBy { it.levelId }
        val interviewsStatistic = interviewStatisticProvider.list.associateBy { it.id }

        // Levels keep the order of listOrdered. A level with no interviews still appears, with an
        // empty ListComponent.
        return interviewLevelProvider.listOrdered.map {

            ComponentData {
                +IdComponent(it.id)
                +TitleComponent(it.name)

                +ListComponent(interviews[it.id]?.map { interview ->

                    val statistic = interviewsStatistic[interview.id]

                    ComponentData {
                        +IdComponent(interview.id)
                        +TitleComponent(interview.name)
                        +TypeStringComponent("survey")
                        +ImageErrorComponent(materialIconProvider.getIconLight("survey"))

                        +ClickableComponent()

                        if (interview.isNew) {
                            +IsNewComponent
                        }

                        +DescriptionComponent(stringProvider.getQuestionsCountString(interview.questionCount))

                        // SUCCESS only when a statistic exists and is completed; a missing
                        // statistic or completed == false both give NONE.
                        val status = statistic?.let { statisticNotNull ->
                            if (statisticNotNull.completed) StatusMaterial.SUCCESS else StatusMaterial.NONE
                        } ?: StatusMaterial.NONE

                        +StatusComponent(status)
                    }
                } ?: emptyList())

            }
        }

    }

}
