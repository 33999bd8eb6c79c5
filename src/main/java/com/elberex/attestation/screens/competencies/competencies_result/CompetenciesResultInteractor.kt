/*
 * Builds the result view of a finished competency test and forwards favorite and network requests.
 * getCompetency reads the test, its statistics and the global settings from injected providers,
 * ranks the per-competency percentages, and packs a CompetencyResult with best and worst picks.
 * setFavorite and isOnline simply delegate to the favorites and network services. All
 * collaborators are fetched from the application assembly when the interactor is constructed.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.screens.common.competency.CompetencyResult
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationCompetencyFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesResultInteractor : Interactor() {

    private val favoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val competencyProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider =
        BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val competenciesSettingsProvider =
        BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)

    /**
     * Percent treated as a full score, so items at this value never count as worst.
     */
    private val maxResult = 100

    fun getCompetency(id: Int): CompetencyResult {
        val competency = competencyProvider.getObject(id)
        val competencyStatistic = competencyStatisticProvider.getObject(id)
        // The merged settings only decide whether best and worst are shown below; the result still
        // carries the competency's own testSettings.
        val competencySettings = competenciesSettingsProvider.settings.merge(competency.testSettings)
        val allCompetencies = competencyStatistic.competencies
            .map { CompetencyResultItem(it.name, it.percent) }
            .sortedByDescending { r -> r.progress }
            .toMutableList()
        // Only items with some progress can be best, so when every percent is zero the best list
        // stays empty.
        val topCompetencies =
            allCompetencies.filter { it.progress > 0 }.toMutableList()
        // A view over topCompetencies holding at most the three highest; for example, percents 90,
        // 70, 50, 0, 0 give best 90, 70, 50.
        val bestCompetencies = topCompetencies.subList(0, minOf(topCompetencies.size, 3))
        // Removing the best first keeps an item out of both lists; in the example 0, 0 remains, so
        // worst takes both, while a tail all at 100 yields no worst items.
        allCompetencies.removeAll(bestCompetencies)
        // Worst ones are taken from the tail of what is left after the best ones are removed
        val worstCompetencies =
            allCompetencies.subList(allCompetencies.size - minOf(allCompetencies.size, 3), allCompetencies.size)
                .filter { it.progress < maxResult }.toMutableList()

        if (!competencySettings.isShowBestCompetencies) {
            bestCompetencies.clear()
        }
        if (!competencySettings.isShowWorstCompetencies) {
            worstCompetencies.clear()
        }

        // The favorite state is written onto the loaded competency before it is copied into the
        // result.
        competency.isFavorite = favoritesService.isFavorite(id, "competency_test")

        // Attempts left is turnsCount minus currentTurn; for example, 5 minus 2 gives 3.
        return CompetencyResult(
            id = id,
            userId = userStorage.getUser().id,
            time = timeHandler.getFormattedDate(competency.completedDate),
            title = competency.name,
            attempts = competency.turnsCount - competencyStatistic.currentTurn,
            percent = competencyStatistic.percent,
            best = bestCompetencies,
            worst = worstCompetencies,
            settings = competency.testSettings,
            isFavorite = competency.isFavorite
        )
    }

    suspend fun setFavorite(id: Int, name: String, favorite: Boolean) {
        favoritesService.updateFavorite(attestationCompetencyFavorite(id, name, favorite))
    }

    fun isOnline() = networkStateProvider.isConnected()
}
