/*
 * Builds the test list screen data: a database snapshot is sent to the listener first, then a
 * blocking synchronization runs on the IO dispatcher and the database is read again and sent as a
 * network result. getItemsFromDatabase makes one ComponentData per ordered test level. Each item
 * is built by TestListInteractorGetItemsFromDatabaseInlinedMapLambda1 from its level, this
 * interactor, the tests grouped by level and the statistics keyed by id. All providers come from
 * the application assembly when the interactor is constructed.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StatusIconProvider
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.UpdateListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class TestListInteractor : AttestationListInteractor() {

    /**
     * Internal so the item builders can reach it through parent.interactor, as the icon and string
     * providers are used there.
     */
    internal val materialIconProvider =
        BaseApp.getApplication().getAssembly().getInstance(MaterialIconProvider::class.java)
    internal val statusIconProvider =
        BaseApp.getApplication().getAssembly().getInstance(StatusIconProvider::class.java)
    private val testLevelProvider =
        BaseApp.getApplication().getAssembly().getInstance(TestLevelProvider::class.java)
    private val testsProvider =
        BaseApp.getApplication().getAssembly().getInstance(TestProvider::class.java)
    private val testStatisticProvider =
        BaseApp.getApplication().getAssembly().getInstance(TestStatisticProvider::class.java)
    internal val stringProvider =
        BaseApp.getApplication()
            .getAssembly()
            .getInstance(AttestationStringResourceProvider::class.java)

    internal val attestationSynchronizationService = BaseApp.getApplication()
        .getAssembly().getInstance(AttestationSynchronizationService::class.java)

    /**
     * Calls run in this order: onStart, a database onSuccess, then sync callbacks, then
     * onCompleted once syncBlocking returns. If syncBlocking throws, onCompleted is not reached.
     */
    override suspend fun getItems(listener: EmitListener<List<ComponentData>>) {

        listener.onStart()
        listener.onSuccess(getItemsFromDatabase(), Source.DATABASE)

        withContext(Dispatchers.IO) {
            attestationSynchronizationService.syncBlocking(object : UpdateListener {
                override fun onEndUpdate() {
                    // UpdateListener callbacks do not suspend, so runBlocking bridges to the
                    // listener and blocks the sync thread until the emit finishes.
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
        // Tests without questions are dropped here, so they never reach any level's item.
        val tests = testsProvider.getList().filter { test -> test.questions.isNotEmpty() }
        val testsByLevel = tests.groupBy { test -> test.levelId }
        // With duplicate statistic ids, the last one in the list wins.
        val statistics =
            testStatisticProvider.getList().associateBy { testStatistic -> testStatistic.id }

        // Every level yields an item, even one whose id has no entry in testsByLevel.
        return testLevelProvider.getListOrdered().map { testLevel ->
            ComponentData(
                TestListInteractorGetItemsFromDatabaseInlinedMapLambda1(testLevel, this, testsByLevel, statistics)
            )
        }
    }

}
