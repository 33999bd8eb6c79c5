/*
 * Builds the detail data for one competency test and handles the two user actions on it, clearing
 * the new mark and toggling favorite. getCompetenciesTest reads the test and its attempt
 * statistic, then merges the global settings with the test's own settings. It sets the favorite
 * flag and packs everything into a CompetencyDetails. sendIsNew updates local state first and then
 * starts a sync, while setFavorite suspends and writes through the favorites service. All
 * collaborators are taken from the application assembly when the interactor is created.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.providers.competencies.CompetenciesIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesSettingsProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.attestationCompetencyFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.screens.types.base.interactor.Interactor

class CompetenciesDetailsInteractor : Interactor() {
    private val competencyProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesProvider::class.java)
    private val competencyStatisticProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesTestStatisticProvider::class.java)
    private val competenciesSettingsProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesSettingsProvider::class.java)
    private val competenciesIsNewProvider = BaseApp.getApplication().assembly.getInstance(CompetenciesIsNewProvider::class.java)
    private val networkStateManager = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val synchronizationService = BaseApp.getApplication().assembly.getInstance(CompetenciesSynchronizationService::class.java)
    private val favoritesService: FavoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    fun getCompetenciesTest(id: Int): CompetencyDetails {
        val test = competencyProvider.getObject(id)
        // getOrCreate means a test that has never been attempted still yields a statistic, so
        // currentTurn is always available.
        val statistic = competencyStatisticProvider.getOrCreate(id)
        val settings = competenciesSettingsProvider.settings.merge(test.testSettings)
        // The favorite state comes from the favorites service, keyed by id and the
        // "competency_test" type, and replaces whatever the fetched test held.
        test.isFavorite = favoritesService.isFavorite(id, "competency_test")
        return CompetencyDetails(
                test.name,
                test.description,
                test.countQuestions,
                test.timeLimit,
                statistic.currentTurn,
                test.turnsCount,
                test.isNew,
                settings,
                test.isFavorite
        )
    }

    fun isOnline() = networkStateManager.isConnected

    /**
     * Records the id as seen before clearing the provider's new flag, and only then syncs, so the
     * sync runs after both local changes.
     */
    fun sendIsNew(id: Int) {
        competenciesIsNewProvider.addCompetencies(id)
        competencyProvider.setIsNew(id, false)
        // EmptyUpdateListener means nobody reacts to the end or failure of this sync.
        synchronizationService.sync(EmptyUpdateListener())

    }

    /**
     * Suspends, so callers must run it in a coroutine; the presenter runs it on the IO dispatcher.
     */
    suspend fun setFavorite(id: Int, name: String, favorite: Boolean) {
        favoritesService.updateFavorite(attestationCompetencyFavorite(id, name, favorite))
    }
}
