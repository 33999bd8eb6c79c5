/*
 * Supplies the sync handler with database operations over three providers: tests, test statistics
 * and is-new markers. The handler reads changed markers and changed statistics from it to send.
 * Downloaded tests and statistics, deletions and server answers are written back through it. The
 * timestamp and updatedAt values read here decide which tests the handler refetches.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.db.competencies.CompetenciesStatisticItem
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.providers.competencies.CompetenciesIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.isnew.IsNewDto

/** Класс связь с БД и бизнес логика (проверка, сохранение и удаленее данных) */
class CompetenciesSyncStorage(
    val testProvider: CompetenciesProvider,
    val testStatisticProvider: CompetenciesTestStatisticProvider,
    val isNewProvider: CompetenciesIsNewProvider
) {
    private val favoritesService: FavoritesService = BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    fun getChangedTests(): List<IsNewDto> {
        return isNewProvider.changedIsNew
    }

    /**
     * For every id in every marker, the id is converted to Int, its is-new record is deleted and
     * the test's isNew flag is set to false. An id listed in two markers is processed twice.
     */
    fun clearChangedIsNew(tests: List<IsNewDto>) {
        tests.forEach { isNew ->
            isNew.ids.forEach {
                val id = it.toInt()
                isNewProvider.deleteObject(id)
                testProvider.setIsNew(id, false)
            }
        }
    }

    fun deleteTest(id: Int) {
        testProvider.deleteObject(id)
    }

    /**
     * Reads through getOrCreate on the statistic provider, whereas getTestUpdateAt falls back to
     * -1 when no test exists.
     */
    fun getTimestamp(id: Int): Long {
        val test = testStatisticProvider.getOrCreate(id)
        return test.timestamp
    }

    fun getTestUpdateAt(id: Int): Long {
        val test = testProvider.getObject(id)
        // -1 marks a missing test, so the handler treats any remote updatedAt of 0 or more as
        // newer.
        return if (test != null) {
            test.updatedAt
        } else {
            -1
        }
    }

    fun saveTests(tests: List<CompetenciesTest>) {
        testProvider.addList(tests)
    }

    fun saveStatistic(statistics: List<CompetenciesTestStatistic>) {
        testStatisticProvider.addList(statistics)
    }

    /**
     * Overwrites only competencies, percent and changed on the local record. Null competency
     * entries are dropped before conversion.
     */
    fun saveReceivedStatistic(id: Int, dto: CompetenciesSendStatisticDto) {
        val local = testStatisticProvider.getOrCreate(id)
        local.competencies = ArrayList(dto.competencies.filterNotNull().map { CompetenciesStatisticItem(it) })
        local.percent = dto.percent
        local.changed = false
        testStatisticProvider.addObject(local)
    }

    fun getStatistic(): List<CompetenciesTestStatistic> = testStatisticProvider.list

    fun getChangedStatistic(): List<CompetenciesTestStatistic> = testStatisticProvider.getChangedElements()

    /**
     * Empty means no tests; statistics are ignored.
     */
    fun isEmpty(): Boolean {
        return testProvider.tests.isEmpty()
    }
}
