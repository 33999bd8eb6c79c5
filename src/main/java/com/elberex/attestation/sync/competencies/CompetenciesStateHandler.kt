/*
 * Synchronizes competency tests and their statistics between local storage and the API. sendData
 * pushes pending is-new markers and finished statistics, receiveAllData downloads every test and
 * statistic, and receiveUpdates fetches only what changed. receiveUpdates fills two id maps, one
 * for updated tests and one for deleted tests, through mapAllAsDeleted, mapAllAsUpdated and
 * getUpdatedIdsAndCheckTimestamps, and that order is required. It then deletes the marked tests
 * and refetches the updated ones. State objects are never mutated: each exception variant is a new
 * CompetenciesSyncState built from the old one.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.beans.competencies.CompetenciesUpdateTest
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.dto.competencies.CompetenciesSendStatisticDto
import com.elberex.attestation.data.dto.statistic.UserAnswerDTO
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesStatisticResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestResponse
import com.elberex.attestation.data.response.competencies.CompetenciesTestUpdatesResponse
import com.elberex.attestation.data.response.competencies.CompetenciesUserResult
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.RequestException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.synchronization.fsm.BaseStateHandler

/** Класс логика синхронизации */
class CompetenciesStateHandler(
    val eventBus: AppEventBus,
    val storage: CompetenciesSyncStorage,
    val apiService: CompetenciesApiService,
    val isNewService: IsNewService
) :
    BaseStateHandler<CompetenciesSyncState>(
        eventBus
    ) {

    /**
     * Starts with a non-null but empty change map, so mapAllAsUpdated loops over nothing and adds
     * no ids.
     */
    override fun createPayload(): CompetenciesSyncState {
        return CompetenciesSyncState(testChanges = HashMap())
    }

    /**
     * Copies every field except sendException, which takes throwable; testChanges is the same map
     * reference, not a copy.
     */
    override fun createPayloadWithSendException(
        payload: CompetenciesSyncState, throwable: Exception?
    ): CompetenciesSyncState {
        return CompetenciesSyncState(
            isUserResultSended = payload.isUserResultSended,
            testChanges = payload.testChanges,
            sendException = throwable,
            receiveException = payload.receiveException
        )
    }

    /**
     * Same copy as createPayloadWithSendException, but only receiveException is replaced.
     */
    override fun createPayloadWithReceiveException(
        payload: CompetenciesSyncState, throwable: Exception?
    ): CompetenciesSyncState {
        return CompetenciesSyncState(
            isUserResultSended = payload.isUserResultSended,
            testChanges = payload.testChanges,
            sendException = payload.sendException,
            receiveException = throwable
        )
    }

    /**
     * Sends is-new markers first, then statistics via sendTestStatistic; the incoming payload is
     * returned unchanged.
     */
    override fun sendData(payload: CompetenciesSyncState): CompetenciesSyncState {
        val changedIsNew = storage.getChangedTests()
        if (changedIsNew.isNotEmpty()) {
            // Clearing the markers is left to the callback given to send, not done before the
            // call; with no pending markers the send is skipped.
            isNewService.send("competencies/tests", changedIsNew) {
                storage.clearChangedIsNew(changedIsNew)
            }
        }
        sendTestStatistic()
        return payload
    }

    @Throws(MaintenanceException::class, RequestException::class, UpdateException::class)
    override fun receiveAllData(payload: CompetenciesSyncState): CompetenciesSyncState? {
        val testDTOs =
            callAsyncAndWaitCompletion(apiService.testsCall()).tests
        val testsRealm = testDTOs.map { CompetenciesTest(it) }
        val testStatisticDTOs =
            callAsyncAndWaitCompletion(apiService.getAllTestsStatisticCall()).tests
        val testStatisticRealm =
            testStatisticDTOs.map { CompetenciesTestStatistic(it) }

        saveTests(testsRealm)
        saveTestsStatistic(testStatisticRealm)

        return null
    }

    @Throws(MaintenanceException::class, RequestException::class, UpdateException::class)
    override fun receiveUpdates(payload: CompetenciesSyncState): CompetenciesSyncState? {
        val updatedTestIds: HashMap<Int, Boolean> = HashMap()
        val deletedTestIds: HashMap<Int, Boolean> = HashMap()

        // Order matters: every local test starts as deleted, payload flags are added, then each id
        // the server still lists is removed from deletedTestIds. A payload delete flag is
        // therefore cancelled when the server still reports that test.
        mapAllAsDeleted(deletedTestIds)
        mapAllAsUpdated(payload, updatedTestIds, deletedTestIds)
        getUpdatedIdsAndCheckTimestamps(updatedTestIds, deletedTestIds)

        // Deletions run before any download, so an id present in both maps is deleted and then
        // saved again if the server returns it.
        for (key in deletedTestIds.keys) storage.deleteTest(key)

        // With no updated ids both by-id requests are skipped; when there are some, the same id
        // list is sent to both.
        if (updatedTestIds.size > 0) {
            val testDTOs = callAsyncAndWaitCompletion(
                apiService.getTestsByIdCall(
                    CompetenciesTestByIdResponse(
                        updatedTestIds.keys.toList()
                    )
                )
            ).tests
            testDTOs.run {
                saveTests(map { CompetenciesTest(it) })
            }

            callAsyncAndWaitCompletion(
                apiService.getTestsStatisticCall(
                    CompetenciesTestByIdResponse(
                        updatedTestIds.keys.toList()
                    )
                )
            ).tests.run {
                saveTestsStatistic(map { CompetenciesTestStatistic(it) })
            }
        }

        return null
    }

    /**
     * Only prints the stored receive exception, if there is one; null is returned either way.
     */
    override fun handleReceiveErrors(payload: CompetenciesSyncState): CompetenciesSyncState? {
        payload.receiveException?.printStackTrace()
        return null
    }

    override fun handleSendErrors(payload: CompetenciesSyncState): CompetenciesSyncState? {
        payload.sendException?.printStackTrace()
        return null
    }

    /**
     * Ignores payload and looks only at whether storage holds tests; stored statistics are not
     * checked.
     */
    override fun isLocalDataInvalidOrEmpty(payload: CompetenciesSyncState?): Boolean {
        return storage.isEmpty()
    }

    override fun onCancel() {

    }

    /**
     * Only records with startTime above zero are sent. Each becomes a body with timestamp,
     * completion date and per-question answers, with checked mapped to 1 or 0. Bodies are keyed by
     * test id, so a later record with the same id replaces an earlier one.
     */
    fun sendTestStatistic() {
        val testStatistic = storage.getChangedStatistic()

        val mappedStatistic = HashMap<Int, CompetenciesSendStatisticBody>()
        testStatistic.forEach {
            if (it.startTime > 0) {
                val sendUserResults = arrayListOf<CompetenciesUserResult>()
                for (userResult in it.userResults) {
                    val userAnswerDTOs = arrayListOf<UserAnswerDTO>()
                    for (userAnswer in userResult.userAnswers) {
                        userAnswerDTOs.add(
                            UserAnswerDTO(
                                userAnswer.id, if (userAnswer.checked) 1 else 0
                            )
                        )
                    }
                    val result =
                        CompetenciesUserResult(userResult.id, userAnswers = userAnswerDTOs)
                    sendUserResults.add(result)
                }
                val competenciesSendStatisticBody = CompetenciesSendStatisticBody(
                    timestamp = it.timestamp,
                    completeDate = it.complitedDate,
                    result = sendUserResults
                )
                mappedStatistic[it.id] = competenciesSendStatisticBody
            }
        }
        // One request per test, and each response is stored inside the loop, so results saved
        // before a failing request stay saved.
        for ((key, value) in mappedStatistic) {
            val statisticSendResponse = callAsyncAndWaitCompletion(
                apiService.sendTestStatisticCall(
                    key, body = value
                )
            )
            storage.saveReceivedStatistic(key, statisticSendResponse)
        }

    }

    /**
     * Thin pass-through to storage; both receive methods save through it and saveTestsStatistic.
     */
    fun saveTests(tests: List<CompetenciesTest>) {
        storage.saveTests(tests)
    }

    fun saveTestsStatistic(statistics: List<CompetenciesTestStatistic>) {
        storage.saveStatistic(statistics)
    }

    /**
     * An id is marked updated when the remote timestamp or updatedAt is greater than the local
     * value, or when the remote value is 0 and the local one differs. Example: remote timestamp 0
     * with local 7 marks the test; remote 0 with local 0 does not. A test missing locally has
     * updatedAt -1, so it is always marked.
     */
    @Throws(MaintenanceException::class, RequestException::class, UpdateException::class)
    fun getUpdatedIdsAndCheckTimestamps(
        updatedTests: HashMap<Int, Boolean>, deletedTests: HashMap<Int, Boolean>
    ) {

        callAsyncAndWaitCompletion(apiService.updatesCall()).tests
            .map {
                CompetenciesUpdateTest(it)
            }.forEach { remoteTestUpdate ->
                deletedTests.remove(remoteTestUpdate.id)
                val localTestTimestamp = storage.getTimestamp(remoteTestUpdate.id)
                val localTestUpdatedAt = storage.getTestUpdateAt(remoteTestUpdate.id)
                if (remoteTestUpdate.timestamp > localTestTimestamp || (remoteTestUpdate.timestamp == 0L && remoteTestUpdate.timestamp != localTestTimestamp)) updatedTests[remoteTestUpdate.id] =
                    true
                if (remoteTestUpdate.updatedAt > localTestUpdatedAt || (remoteTestUpdate.updatedAt == 0L && remoteTestUpdate.updatedAt != localTestUpdatedAt)) updatedTests[remoteTestUpdate.id] =
                    true
            }
    }

    /**
     * Seeds deletedTests with every locally stored test id; ids still present after the later
     * steps get deleted.
     */
    fun mapAllAsDeleted(deletedTests: HashMap<Int, Boolean>) {
        for (test in storage.testProvider.list) {
            deletedTests[test.id] = true
        }
    }

    /**
     * Adds the payload's per-test flags, and a null testChanges adds nothing. A Change with both
     * flags set puts its id in both maps.
     */
    fun mapAllAsUpdated(
        syncState: CompetenciesSyncState,
        updatedTests: HashMap<Int, Boolean>,
        deletedTests: HashMap<Int, Boolean>
    ) {
        if (syncState.testChanges != null) {
            for ((key, value) in syncState.testChanges) {
                if (value.isNeedUpdate) updatedTests[key] = true
                if (value.isNeedDelete) deletedTests[key] = true
            }
        }
    }
}
