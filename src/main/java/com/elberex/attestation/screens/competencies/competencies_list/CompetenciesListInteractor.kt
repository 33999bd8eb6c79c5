/*
 * Builds the rows of the competency list screen for the shared attestation list. getItems first
 * emits rows from local data, then runs a blocking synchronization on the IO dispatcher and emits
 * rows again when it ends. getItemsFromDatabase does the row building for both emits: it joins
 * each competency with its test statistic by id and describes it as a ComponentData of components.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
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

class CompetenciesListInteractor : AttestationListInteractor() {

    /**
     * Each dependency is looked up from the application assembly once, when the interactor is
     * constructed.
     */
    private val materialIconProvider: MaterialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)

    private val stringProvider: AttestationStringResourceProvider =
        BaseApp.getApplication().assembly.getInstance(AttestationStringResourceProvider::class.java)

    private val attestationSynchronizationService: AttestationSynchronizationService =
        BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)

    private val competenciesProvider: CompetenciesProvider =
        BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)

    private val competenciesStatisticProvider: CompetenciesTestStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)

    /**
     * The listener sees onStart, then a DATABASE emit, then a NETWORK emit or an error from the
     * sync, and onCompleted once syncBlocking returns.
     */
    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {
        listener.onStart()
        listener.onSuccess(getItemsFromDatabase(), Source.DATABASE)

        withContext(Dispatchers.IO) {
            attestationSynchronizationService.syncBlocking(object : UpdateListener {
                // runBlocking lets this plain callback run the listener call and wait for it on
                // the thread that is syncing.
                override fun onEndUpdate() = runBlocking {
                    listener.onSuccess(getItemsFromDatabase(), Source.NETWORK)
                }

                override fun onError(e: Exception) = runBlocking {
                    listener.onError(e)
                }
            })
        }

        listener.onCompleted()
    }

    fun getItemsFromDatabase(): List<ComponentData> {
        val competencies = competenciesProvider.getList()
        val statistics = competenciesStatisticProvider.getList()
        // Statistics are keyed by competency id, and associateBy keeps the last one for a
        // duplicate id. A competency with no statistic counts as 0 tries and 0 percent.
        val statisticById = statistics.associateBy { it.id }

        // Higher order values come first in the list.
        return competencies
            .sortedByDescending { it.order }
            .map { competency ->
                val statistic = statisticById[competency.id]
                val settings = competency.testSettings
                val currentTries = statistic?.currentTurn ?: 0
                val maxTries = competency.turnsCount
                val percent = statistic?.percent ?: 0
                ComponentData {
                    +IdComponent(competency.id)
                    +TitleComponent(competency.name)
                    +TypeStringComponent("competency")
                    +ImageErrorComponent(materialIconProvider.getIconLight("competency"))
                    +ClickableComponent()
                    if (competency.isNew) +IsNewComponent
                    // For example, resultValue 1 with percent 75 gives "75%, " followed by the
                    // turns text. Any other resultValue, or null settings, gives only the turns
                    // text.
                    mutableListOf<String>()
                        .apply {
                            // result value 1 means the percentage is shown
                            if (settings != null && settings.resultValue == 1) add("${percent}%")
                            add(stringProvider.getTurnsCountString(maxTries, currentTries))
                        }
                        .joinToString(", ")
                        .let { DescriptionComponent(it) }
                        .let { +it }
                    +StatusComponent(if (currentTries == 0) StatusMaterial.NONE else StatusMaterial.SUCCESS)
                }
            }
    }
}
