/*
 * Keeps the local attestation data (test and interview levels, the items themselves and the user's
 * statistics) in step with the server, as one handler of a synchronization state machine. sendData
 * pushes local "new" and "checked" flags and changed statistics up. receiveAllData downloads
 * everything, while receiveUpdates compares the server's update lists with local timestamps and
 * fetches or deletes only what differs. Statistic uploads that fail are recorded as per-id Change
 * entries in the SyncState payload, and receiveUpdates turns those entries into extra ids to
 * refetch or delete. Each batch of received items is validated, invalid ones are removed from
 * storage, and the rest are saved and then registered with the downloads handler.
 */
package com.elberex.attestation.sync;

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.db.interview_statistic.InterviewUserAnswer;
import com.elberex.attestation.data.db.interview_statistic.InterviewUserResult;
import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.data.db.interviews.InterviewLevel;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.db.tests.TestLevel;
import com.elberex.attestation.data.dto.UpdateItem;
import com.elberex.attestation.data.dto.send_statistic.SendStatistic;
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.attestation.data.dto.tests.AttestationItemDTO;
import com.elberex.attestation.data.dto.tests.InterviewLevelDTO;
import com.elberex.attestation.data.dto.tests.LevelDTO;
import com.elberex.attestation.data.dto.tests.QuestionDTO;
import com.elberex.attestation.data.response.FullInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticInterviewsResponse;
import com.elberex.attestation.data.response.FullStatisticTestsResponse;
import com.elberex.attestation.data.response.FullTestsResponse;
import com.elberex.attestation.data.response.PartialAttestationInterviewsResponse;
import com.elberex.attestation.data.response.PartialAttestationResponse;
import com.elberex.attestation.data.response.PartialStatisticResponse;
import com.elberex.attestation.data.response.UpdateAttestationResponse;
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface;
import com.elberex.attestation.screens.interviews.InterviewsDownloadableCalculator;
import com.elberex.attestation.screens.tests.TestDownloadableCalculator;
import com.elberex.core.app.BaseApp;
import com.elberex.core.data.beans.DownloadsHandler;
import com.elberex.core.data.beans.EntityKey;
import com.elberex.core.data.beans.ItemDownload;
import com.elberex.core.data.db.DownloadsProvider;
import com.elberex.core.data.learn.AnswerDTO;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.RequestException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.isnew.IsCheckedService;
import com.elberex.core.services.isnew.IsNewService;
import com.elberex.core.services.isnew.IsNewDto;
import com.elberex.core.services.synchronization.fsm.BaseStateHandler;
import com.elberex.core.services.synchronization.synchronizer.validation.ReflectiveClassChecker;
import com.elberex.core.services.synchronization.synchronizer.validation.Validator;
import com.elberex.finaltest.data.common.UserAnswers;
import com.elberex.finaltest.data.common.UserResults;
import com.elberex.finaltest.data.common.dto.UserAnswersDTO;
import com.elberex.finaltest.data.common.dto.UserResultsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The base handler is parameterised with SyncState, which carries the two change maps and the last
 * send and receive exceptions between the send and receive phases.
 */
class AttestationStateHandler extends BaseStateHandler<SyncState> {

    /**
     * Returned unchanged by getTimeoutBetweenSyncs.
     */
    private static final long ATTESTATION_TIMEOUT = 5000;
    private final SyncStorage storage;
    private final AttestationRetrofitInteractorServiceInterface api;
    private final IsNewService isNewService;
    private final IsCheckedService isCheckedService;
    private final DownloadsHandler handler;
    private final DownloadsProvider downloadsProvider;

    /**
     * Each validator wraps a single ReflectiveClassChecker for its DTO class.
     * attestationItemValidator serves both tests and interviews, since both arrive as
     * AttestationItemDTO.
     */
    private final Validator<LevelDTO> levelValidator;
    private final Validator<InterviewLevelDTO> interviewLevelValidator;
    private final Validator<AttestationItemDTO> attestationItemValidator;
    private final Validator<QuestionDTO> attestationQuestionValidator;
    private final Validator<AnswerDTO> attestationOptionValidator;

    public AttestationStateHandler(AppEventBus eventBus, SyncStorage storage,
                                   AttestationRetrofitInteractorServiceInterface api,
                                   IsNewService isNewService, IsCheckedService isCheckedService) {
        super(eventBus);
        this.storage = storage;
        this.api = api;
        this.isNewService = isNewService;
        this.isCheckedService = isCheckedService;
        // The two download collaborators come from the app injector rather than from the
        // constructor arguments.
        handler = BaseApp.inject(DownloadsHandler.class);
        downloadsProvider = BaseApp.inject(DownloadsProvider.class);

        levelValidator = new Validator<>();
        levelValidator.addChecker(new ReflectiveClassChecker<>(LevelDTO.class));

        interviewLevelValidator = new Validator<>();
        interviewLevelValidator.addChecker(new ReflectiveClassChecker<>(InterviewLevelDTO.class));

        attestationItemValidator = new Validator<>();
        attestationItemValidator.addChecker(new ReflectiveClassChecker<>(AttestationItemDTO.class));

        attestationQuestionValidator = new Validator<>();
        attestationQuestionValidator.addChecker(new ReflectiveClassChecker<>(QuestionDTO.class));

        attestationOptionValidator = new Validator<>();
        attestationOptionValidator.addChecker(new ReflectiveClassChecker<>(AnswerDTO.class));

    }

    @Override
    public SyncState createPayload() {
        // A fresh state has neither sent flag set, empty test and interview change maps, and no
        // send or receive exception.
        return new SyncState(false, false, new HashMap<>(), new HashMap<>(),
                null, null);
    }

    @Override
    protected SyncState createPayloadWithSendException(SyncState oldPayload, Exception exception) {
        // Builds the state from the old one and replaces only the send exception, keeping the old
        // receive exception; createPayloadWithReceiveException below does the mirror image.
        return new SyncState(
                oldPayload.isUserResultsForTestSended(),
                oldPayload.isUserResultsForInterviewsSended(),
                oldPayload.getTestsChanges(),
                oldPayload.getInterviewsChanges(),
                exception, oldPayload.getReceiveException()
        );
    }

    @Override
    protected SyncState createPayloadWithReceiveException(SyncState oldPayload, Exception exception) {
        return new SyncState(
                oldPayload.isUserResultsForTestSended(),
                oldPayload.isUserResultsForInterviewsSended(),
                oldPayload.getTestsChanges(),
                oldPayload.getInterviewsChanges(),
                oldPayload.getSendException(), exception
        );
    }

    @Override
    protected SyncState sendData(SyncState payload) throws UpdateException, MaintenanceException, RequestException {

        // Both lists are read before either send, so each clear callback removes exactly the
        // entries that were sent.
        final List<IsNewDto> changedIsNewTests = storage.getChangedIsNewTests();
        final List<IsNewDto> changedIsCheckedTests = storage.getChangedIsCheckedTests();

        // Sends are skipped for empty lists. Each callback clears only its own list from storage
        // and is handed to the service, which decides when to run it.
        if (changedIsCheckedTests.size() > 0) {
            isCheckedService.send(
                    "evaluations/tests",
                    changedIsCheckedTests,
                    () -> storage.clearChangedIsChecked(changedIsCheckedTests)
            );
        }

        // Test "new" flags go to the same "evaluations/tests" path as the checked flags but
        // through the other service.
        if (changedIsNewTests.size() > 0)
            isNewService.send("evaluations/tests", changedIsNewTests,
                    () -> storage.clearChangedIsNew(changedIsNewTests));

        final List<IsNewDto> changedIsNewInterviews = storage.getChangedIsNewInterviews();
        if (changedIsNewInterviews.size() > 0)
            isNewService.send("evaluations/interviews", changedIsNewInterviews,
                    () -> storage.clearChangedIsNew(changedIsNewInterviews));

        // Statistics go last. Failures there add Change entries to the payload, which is returned
        // so those ids can be handled by receiveUpdates.
        sendTestStatistic(payload);
        sendInterviewsStatistic(payload);

        return payload;
    }

    @Override
    protected SyncState receiveAllData(SyncState payload) throws MaintenanceException, UpdateException, RequestException {

        // Levels and items are collected into separate flat lists because storage saves them
        // through separate calls.
        List<LevelDTO> levels = new ArrayList<>();
        List<AttestationItemDTO> tests = new ArrayList<>();
        List<InterviewLevelDTO> interviewLevels = new ArrayList<>();
        List<AttestationItemDTO> interviews = new ArrayList<>();

        // All four requests are made before anything is validated or written, so storage is
        // touched only once every response is in hand.
        FullTestsResponse.Levels testsResponse = callAsyncAndWaitCompletion(api.getTests());
        for (LevelDTO levelDTO : testsResponse.levels) {
            if (levelDTO.getTests() != null) {
                // Each item takes its parent level's id, because items arrive nested inside levels
                // and would lose that link once flattened into the tests list. A level with a null
                // item list is still kept, just without items.
                for (AttestationItemDTO t : levelDTO.getTests()) {
                    t.setLevelId(levelDTO.getId());
                }
                tests.addAll(levelDTO.getTests());
            }
            levels.add(levelDTO);
        }


        // Interviews are flattened the same way as tests, using their own level type.
        FullInterviewsResponse.Levels interviewsResponse = callAsyncAndWaitCompletion(api.getInterviews());
        for (InterviewLevelDTO levelDTO : interviewsResponse.levels) {
            if (levelDTO.getInterviews() != null) {
                for (AttestationItemDTO t : levelDTO.getInterviews()) {
                    t.setLevelId(levelDTO.getId());
                }
                interviews.addAll(levelDTO.getInterviews());
            }
            interviewLevels.add(levelDTO);
        }

        FullStatisticTestsResponse.Tests testStatistic = callAsyncAndWaitCompletion(api.getTestsStatistic());
        FullStatisticInterviewsResponse.Tests interviewStatistic = callAsyncAndWaitCompletion(api.getInterviewsStatistic());

        // Validation runs before saving and also deletes the rejected levels and items from
        // storage, so old copies of entries that now fail don't survive the full sync.
        validateAndRemoveInvalidTests(levels, tests);
        validateAndRemoveInvalidInterview(interviewLevels, interviews);

        saveTests(levels, tests);
        // In both callers, handleTests and handleInterview run after the matching save, turning
        // the received ids into download entries.
        handleTests(tests);
        saveTestsStat(testStatistic.tests);
        saveInterviews(interviewLevels, interviews, interviewStatistic.interviews);
        handleInterview(interviews);

        return null;
    }

    /**
     * Builds one ItemDownload for each test the calculator returns for the given ids and passes
     * the whole batch to the downloads handler in a single call. Entries are keyed ("tests", id),
     * the same key receiveUpdates uses when it schedules deleted tests for removal, so the two
     * must agree. The configuration id used is the one of the "evaluations" module.
     */
    private void handleTests(List<AttestationItemDTO> tests) {
        final List<Integer> ids = new ArrayList<>();
        for (AttestationItemDTO dto : tests) {
            ids.add(dto.getId());
        }
        final ConfigurationManager manager = BaseApp.inject(ConfigurationManager.class);
        final int configurationId = manager.getSupportModuleConfiguration("evaluations").getId();
        TestDownloadableCalculator calculator = new TestDownloadableCalculator();
        final List<? extends Test<?>> testList = calculator.calculateByIds(ids);
        final List<ItemDownload> downloads = new ArrayList<>();
        for (Test<?> test : testList) {
            downloads.add(new ItemDownload(
                    new EntityKey("tests", test.getId()),
                    test.getName(),
                    configurationId,
                    null,
                    test.getDownloadable(),
                    test.getUpdatedAt()
            ));
        }
        handler.handle(downloads);
    }

    /**
     * Interview counterpart of handleTests. Entries are keyed ("interviews", id), which matches
     * the keys built when interviews are deleted in receiveUpdates.
     */
    private void handleInterview(List<AttestationItemDTO> interviews) {
        final List<Integer> ids = new ArrayList<>();
        for (AttestationItemDTO dto : interviews) {
            ids.add(dto.getId());
        }
        InterviewsDownloadableCalculator calculator = new InterviewsDownloadableCalculator();
        final List<Interview> interviewList = calculator.calculateByIds(ids);
        final List<ItemDownload> downloads = new ArrayList<>();
        final ConfigurationManager manager = BaseApp.inject(ConfigurationManager.class);
        final int configurationId = manager.getSupportModuleConfiguration("evaluations").getId();
        for (Interview interview:interviewList){
            downloads.add(new ItemDownload(
                    new EntityKey("interviews", interview.getId()),
                    interview.getName(),
                    configurationId,
                    null,
                    interview.getDownloadable(),
                    interview.getUpdatedAt()
            ));
        }
        handler.handle(downloads);
    }

    @Override
    protected SyncState receiveUpdates(SyncState payload) throws MaintenanceException, UpdateException, RequestException {
        // These maps serve as id sets: only their keys are read, and every value put into them is
        // true.
        HashMap<Integer, Boolean> testLevelIdsToUpdate = new HashMap<>(),
                interviewLevelIdsToUpdate = new HashMap<>(),
                testIdsToUpdate = new HashMap<>(),
                interviewIdsToUpdate = new HashMap<>();

        HashMap<Integer, Boolean> separatelyTestLevelIdsToDelete = new HashMap<>(),
                separatelyInterviewLevelIdsToDelete = new HashMap<>(),
                separatelyTestIdsToDelete = new HashMap<>(),
                separatelyInterviewIdsToDelete = new HashMap<>();

        // Starts by treating every local level and item as deleted. The two update calls below
        // remove from these maps each id the server still lists, so whatever remains afterwards is
        // no longer on the server.
        markAllAsDeleted(
                separatelyTestLevelIdsToDelete,
                separatelyInterviewLevelIdsToDelete,
                separatelyTestIdsToDelete,
                separatelyInterviewIdsToDelete
        );

        // Adds ids from the Change entries left in the payload. Because this runs before the
        // server update calls, an id marked needDelete that the server still lists is taken out of
        // the delete map again.
        mapChangesFromMaterialsToUpdatesMap(
                payload,
                testIdsToUpdate,
                interviewIdsToUpdate,
                separatelyTestIdsToDelete,
                separatelyInterviewIdsToDelete
        );

        // The test update list is kept because its level availability flags are applied to the
        // refetched levels further down.
        UpdateAttestationResponse.Data updates = getUpdatedIdsAndCheckTimestampsForTests(
                testLevelIdsToUpdate,
                testIdsToUpdate,
                separatelyTestLevelIdsToDelete,
                separatelyTestIdsToDelete
        );

        getUpdatedIdsAndCheckTimestampsForInterviews(
                interviewLevelIdsToUpdate,
                interviewIdsToUpdate,
                separatelyInterviewLevelIdsToDelete,
                separatelyInterviewIdsToDelete
        );

        // Example: local tests 1, 2 and 3 with a server list of 1 and 3 leave only 2 in the map,
        // so test 2 is deleted here and its download key collected.
        for (int id : separatelyTestLevelIdsToDelete.keySet()) storage.deleteLevel(id);
        for (int id : separatelyInterviewLevelIdsToDelete.keySet())
            storage.deleteInterviewLevel(id);
        // Keys for deleted tests and interviews are collected apart and handed to the downloads
        // provider in separate calls.
        final List<EntityKey> keys = new ArrayList<>();
        final List<EntityKey> interviewKeys = new ArrayList<>();
        for (int id : separatelyTestIdsToDelete.keySet()) {
            storage.deleteTest(id);
            keys.add(new EntityKey("tests", id));
        }
        for (int id : separatelyInterviewIdsToDelete.keySet()) {
            storage.deleteInterview(id);
            interviewKeys.add(new EntityKey("interviews", id));
        }

        // Downloads of deleted items are not removed at once; their delete time is set two days
        // ahead, 172,800,000 ms from now.
        downloadsProvider.updateDeleteTimeByIds(keys, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2));
        downloadsProvider.updateDeleteTimeByIds(interviewKeys, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2));

        // One partial request fetches changed tests and changed levels together, and it is made
        // only when at least one of the two sets is non-empty.
        if (testIdsToUpdate.size() > 0 || testLevelIdsToUpdate.size() > 0) {
            PartialAttestationResponse.Data dataPartial =
                    callAsyncAndWaitCompletion(api.getTests(
                            testIdsToUpdate.keySet(),
                            testLevelIdsToUpdate.keySet()
                    ));

            // Partial level DTOs take their availability from the update list by matching ids, so
            // the save below stores the server's current flag.
            if (updates.levels != null) for (UpdateItem item : updates.levels) {
                for (LevelDTO dto : dataPartial.levels) {
                    if (item.getId() == dto.getId()) {
                        dto.setAvailable(item.isAvailable());
                    }
                }
            }

            // Partially fetched data goes through the same validate, save and download steps as a
            // full receive.
            validateAndRemoveInvalidTests(dataPartial.levels, dataPartial.tests);
            saveTests(dataPartial.levels, dataPartial.tests);
            handleTests(dataPartial.tests);
            List<EntityKey> entityKeys = new ArrayList<>();
            for (int id : separatelyTestIdsToDelete.keySet()) {
                entityKeys.add(new EntityKey("tests", id));
            }
            downloadsProvider.updateDeleteTimeByIds(entityKeys, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2));
            // Statistics are refetched only for changed tests; a change that touches just a level
            // skips this request.
            if (testIdsToUpdate.size() > 0) {
                PartialStatisticResponse.Data statisticPartialTest = callAsyncAndWaitCompletion(api.getTestsStatistic(
                        testIdsToUpdate.keySet()
                ));
                saveTestsStat(statisticPartialTest.tests);
            }
        }

        if (interviewIdsToUpdate.size() > 0 || interviewLevelIdsToUpdate.size() > 0) {
            PartialAttestationInterviewsResponse.Data dataPartial =
                    callAsyncAndWaitCompletion(api.getInterviews(
                            interviewIdsToUpdate.keySet(),
                            interviewLevelIdsToUpdate.keySet()
                    ));
            // Stays empty when only interview levels changed, so saveInterviews then receives an
            // empty statistics list.
            List<StatisticItemDTO> statistic = new ArrayList<>();
            if (!interviewIdsToUpdate.isEmpty()) {
                PartialStatisticResponse.Data statisticPartial = callAsyncAndWaitCompletion(api.getInterviewsStatistic(
                        interviewIdsToUpdate.keySet()
                ));
                statistic.addAll(statisticPartial.interviews);
            }

            // Unlike tests, interview statistics are fetched before validation and saved in the
            // same call as the levels and interviews.
            validateAndRemoveInvalidInterview(dataPartial.levels, dataPartial.interviews);
            saveInterviews(dataPartial.levels, dataPartial.interviews, statistic);
            handleInterview(dataPartial.interviews);
            List<EntityKey> entityKeys = new ArrayList<>();
            for (int id : separatelyInterviewIdsToDelete.keySet()) {
                entityKeys.add(new EntityKey("interviews", id));
            }
            downloadsProvider.updateDeleteTimeByIds(entityKeys, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2));
        }

        return null;
    }

    @Override
    protected SyncState handleReceiveErrors(SyncState payload) {
        payload.getReceiveException().printStackTrace();
        return null;
    }

    @Override
    protected SyncState handleSendErrors(SyncState payload) {
        payload.getSendException().printStackTrace();
        return null;
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected long getTimeoutBetweenSyncs() {
        return ATTESTATION_TIMEOUT;
    }

    @Override
    protected boolean isLocalDataInvalidOrEmpty(SyncState payload) {
        // Local data counts as invalid only when storage reports itself empty; no other check is
        // made here.
        return storage.isEmpty();
    }

    /**
     * Uploads the test statistics the user changed locally and handles the server's result for
     * each test. Only items flagged changed and with a start time above zero are sent, and each
     * answer is reduced to its id plus 1 or 0 for correctness. For each returned result, an error
     * records a Change for that id in the payload, while a success clears the changed flag in
     * storage. If no item qualifies, no request is made.
     */
    void sendTestStatistic(SyncState payload) throws MaintenanceException, UpdateException, RequestException {

        List<TestStatistic> stat = storage.getTestsStatistic();

        // remove unchanged items
        Iterator<TestStatistic> i = stat.iterator();
        // Removal goes through the iterator, because removing from the list during a for-each over
        // it would throw ConcurrentModificationException.
        while (i.hasNext()) {
            TestStatistic element = i.next();
            if (!element.getChanged()) {
                i.remove();
            }
        }

        List<StatisticItemDTO> toSend = new ArrayList<>();
        for (TestStatistic test : stat) {
            // Items whose start time is zero or less are not sent but keep their changed flag, so
            // they are looked at again on the next run.
            if (test.getStartTime() > 0) {
                List<UserResultsDTO> userResultsDTOS = new ArrayList<>();
                if (test.getUserResults() != null) {
                    for (UserResults userResults : test.getUserResults()) {
                        LinkedList<UserAnswersDTO> userAnswersDTOS = new LinkedList<>();
                        // Null result or answer lists are treated as empty rather than failing.
                        if (userResults.getUserAnswers() != null) {
                            for (UserAnswers userAnswers : userResults.getUserAnswers()) {
                                userAnswersDTOS.add(new UserAnswersDTO(userAnswers.getId(), userAnswers.getCorrect() ? 1 : 0));
                            }
                        }
                        userResultsDTOS.add(new UserResultsDTO(userResults.getId(), userResults.getUserComment(), userAnswersDTOS));
                    }
                }

                StatisticItemDTO itemDTO = new StatisticItemDTO(test.getId(), test.getCompleted(), test.getUserScores(),
                        test.getCurrentTurn(), test.getStartTime(), test.getCompleteDate(),
                        test.getTimestamp(), 0, userResultsDTOS, null);

                toSend.add(itemDTO);
            }

        }

        if (toSend.size() > 0) {
            List<SendStatistic> statistic = callAsyncAndWaitCompletion(api.sendTestStatistic(toSend));
            for (SendStatistic r : statistic) {
                // Example: a failed result for id 7 with no earlier entry stores Change(7, true,
                // false); if an earlier entry's isNeedDelete() is true, it stores Change(7, true,
                // true). The changed flag stays set in storage, so item 7 is offered again next
                // time.
                if (r.isError()) {
                    Change change = payload.getTestsChanges().get(r.getId());
                    if (change == null)
                        change = new Change(r.getId(), true, false);
                    else
                        change = new Change(r.getId(), true, change.isNeedDelete());
                    payload.getTestsChanges().put(r.getId(), change);
                } else {
                    // Only a successful result clears the changed flag for that id.
                    storage.testStatisticReleaseChanged(r.getId());
                }
            }
        }
    }

    /**
     * Interview counterpart of sendTestStatistic, with the same filtering, answer mapping and
     * per-id error handling.
     */
    private void sendInterviewsStatistic(SyncState payload) throws MaintenanceException, UpdateException, RequestException {

        List<InterviewStatistic> stat = storage.getInterviewsStatistic();

        // remove unchanged items
        Iterator<InterviewStatistic> i = stat.iterator();
        while (i.hasNext()) {
            InterviewStatistic element = i.next();
            if (!element.getChanged()) {
                i.remove();
            }
        }

        List<StatisticItemDTO> toSend = new ArrayList<>();
        for (InterviewStatistic test : stat) {
            if (test.getStartTime() > 0) {
                List<UserResultsDTO> userResultsDTOS = new ArrayList<>();
                if (test.getUserResults() != null) {
                    for (InterviewUserResult userResults : test.getUserResults()) {
                        LinkedList<UserAnswersDTO> userAnswersDTOS = new LinkedList<>();
                        if (userResults.getUserAnswers() != null) {
                            for (InterviewUserAnswer userAnswers : userResults.getUserAnswers()) {
                                userAnswersDTOS.add(new UserAnswersDTO(userAnswers.getId(), userAnswers.getCorrect() ? 1 : 0));
                            }
                        }
                        userResultsDTOS.add(new UserResultsDTO(userResults.getId()
                                , userResults.getComment(), userAnswersDTOS));
                    }
                }

                // Interviews carry a boolean completion, sent as 1 or 0, while the score and turn
                // fields are sent as 0.
                StatisticItemDTO itemDTO = new StatisticItemDTO(test.getId(), test.getCompleted() ? 1 : 0, 0,
                        0, test.getStartTime(), test.getCompleteDate(),
                        test.getTimestamp(), 0, userResultsDTOS, null);

                toSend.add(itemDTO);
            }
        }

        if (toSend.size() > 0) {
            List<SendStatistic> statistic = callAsyncAndWaitCompletion(api.sendInterviewsStatistic(toSend));
            for (SendStatistic r : statistic) {
                if (r.isError()) {
                    Change change = payload.getInterviewsChanges().get(r.getId());
                    if (change == null)
                        change = new Change(r.getId(), true, false);
                    else
                        change = new Change(r.getId(), true, change.isNeedDelete());
                    payload.getInterviewsChanges().put(r.getId(), change);
                } else {
                    // On success, the timestamp returned by the server is stored for the interview
                    // before its changed flag is cleared; the test path does not store one.
                    storage.setTimestampToInterview(r.getId(), r.success.getTimestamp());
                    storage.interviewStatisticReleaseChanged(r.getId());
                }
            }
        }
    }

    /**
     * Fetches the server's test update list and applies it to the maps. Each listed id is removed
     * from its delete map, and a level or test whose server time is newer than the local one is
     * added to an update map. Each listed level also has its availability saved straight away,
     * whether or not it changed. The response is returned so the caller can reuse its level list.
     */
    private UpdateAttestationResponse.Data getUpdatedIdsAndCheckTimestampsForTests(
            HashMap<Integer, Boolean> testLevelIdsToUpdate,
            HashMap<Integer, Boolean> testIdsToUpdate,
            HashMap<Integer, Boolean> separatelyTestLevelIdsToDelete,
            HashMap<Integer, Boolean> separatelyTestIdsToDelete
    ) throws MaintenanceException, UpdateException, RequestException {

        UpdateAttestationResponse.Data updates = callAsyncAndWaitCompletion(api.getTestsUpdates());
        if (updates.levels != null) {
            for (UpdateItem update : updates.levels) {
                separatelyTestLevelIdsToDelete.remove(update.getId());
                storage.saveTestLevelIsAvailable(update.getId(),update.isAvailable());

                // Example: a local level updated_at of 100 with a server value of 120 puts the
                // level into testLevelIdsToUpdate; equal values do not.
                if (update.getUpdated_at() > storage.getTestLevelUpdatedAt(update.getId())) {
                    testLevelIdsToUpdate.put(update.getId(), true);
                }
            }
        }
        if (updates.tests != null) {
            for (UpdateItem update : updates.tests) {
                separatelyTestIdsToDelete.remove(update.getId());

                // A test is refetched when either its timestamp or its updated_at is newer. Both
                // checks write the same key, so a test that is newer on both counts is still
                // requested once.
                if (update.getTimestamp() > storage.getTestTimestamp(update.getId())) {
                    testIdsToUpdate.put(update.getId(), true);
                }

                if (update.getUpdated_at() > storage.getTestUpdateAt(update.getId())) {
                    testIdsToUpdate.put(update.getId(), true);
                }
            }
        }
        return updates;
    }

    /**
     * Interview counterpart of the test check, except that interview level availability is not
     * saved here and nothing is returned.
     */
    private void getUpdatedIdsAndCheckTimestampsForInterviews(
            HashMap<Integer, Boolean> interviewLevelIdsToUpdate,
            HashMap<Integer, Boolean> interviewIdsToUpdate,
            HashMap<Integer, Boolean> separatelyInterviewLevelIdsToDelete,
            HashMap<Integer, Boolean> separatelyInterviewIdsToDelete) throws MaintenanceException, UpdateException, RequestException {

        UpdateAttestationResponse.Data updates = callAsyncAndWaitCompletion(api.getInterviewsUpdates());

        if (updates.levels != null) {
            for (UpdateItem update : updates.levels) {
                separatelyInterviewLevelIdsToDelete.remove(update.getId());

                if (update.getUpdated_at() > storage.getInterviewLevelUpdatedAt(update.getId())) {
                    interviewLevelIdsToUpdate.put(update.getId(), true);
                }
            }
        }
        if (updates.interviews != null) {
            for (UpdateItem update : updates.interviews) {
                separatelyInterviewIdsToDelete.remove(update.getId());

                if (update.getTimestamp() > storage.getInterviewTimestamp(update.getId())) {
                    interviewIdsToUpdate.put(update.getId(), true);
                }

                if (update.getUpdated_at() > storage.getInterviewUpdateAt(update.getId())) {
                    interviewIdsToUpdate.put(update.getId(), true);
                }
            }
        }
    }

    /**
     * Copies the Change flags from the payload into the id maps: needUpdate adds the id to the
     * update map, needDelete adds it to the delete map, and an entry with both flags goes into
     * both.
     */
    private void mapChangesFromMaterialsToUpdatesMap(
            SyncState payload,
            HashMap<Integer, Boolean> testIdsToUpdate,
            HashMap<Integer, Boolean> interviewIdsToUpdate,
            HashMap<Integer, Boolean> separatelyTestIdsToDelete,
            HashMap<Integer, Boolean> separatelyInterviewIdsToDelete
    ) {

        for (Map.Entry<Integer, Change> change : payload.getTestsChanges().entrySet()) {
            if (change.getValue().isNeedUpdate())
                testIdsToUpdate.put(change.getKey(), true);
            if (change.getValue().isNeedDelete())
                separatelyTestIdsToDelete.put(change.getKey(), true);
        }
        for (Map.Entry<Integer, Change> change : payload.getInterviewsChanges().entrySet()) {
            if (change.getValue().isNeedUpdate())
                interviewIdsToUpdate.put(change.getKey(), true);
            if (change.getValue().isNeedDelete())
                separatelyInterviewIdsToDelete.put(change.getKey(), true);
        }

    }

    /**
     * Fills the four delete maps with every level and item id currently in local storage.
     */
    private void markAllAsDeleted(
            HashMap<Integer, Boolean> separatelyTestLevelIdsToDelete,
            HashMap<Integer, Boolean> separatelyInterviewLevelIdsToDelete,
            HashMap<Integer, Boolean> separatelyTestIdsToDelete,
            HashMap<Integer, Boolean> separatelyInterviewIdsToDelete
    ) {
        for (TestLevel l : storage.getLocalTestLevels()) {
            separatelyTestLevelIdsToDelete.put(l.getId(), true);
        }
        for (InterviewLevel l : storage.getLocalInterviewLevels()) {
            separatelyInterviewLevelIdsToDelete.put(l.getId(), true);
        }
        for (Test l : storage.getLocalTests()) {
            separatelyTestIdsToDelete.put(l.getId(), true);
        }
        for (Interview l : storage.getLocalInterviews()) {
            separatelyInterviewIdsToDelete.put(l.getId(), true);
        }
    }

    /**
     * Drops invalid levels and tests from the given lists in place and deletes them from storage.
     * A test is invalid when its own DTO fails validation or when isInvalidQuestions rejects its
     * questions. Because the lists are changed in place, callers go on to save only what remains.
     */
    private void validateAndRemoveInvalidTests(List<LevelDTO> levels, List<AttestationItemDTO> tests) {

        for (int i = 0; i < levels.size(); i++) {
            if (!levelValidator.checkValid(levels.get(i)).isValid) {
                storage.deleteLevel(levels.get(i).getId());
                // Decrementing i after a removal keeps the element that shifted into slot i from
                // being skipped. With [A invalid, B], removing A makes i equal -1, the loop raises
                // it back to 0, and B is checked.
                levels.remove(i);
                i--;
            }
        }

        for (int i = 0; i < tests.size(); i++) {
            final AttestationItemDTO dto = tests.get(i);
            if (!attestationItemValidator.checkValid(dto).isValid || isInvalidQuestions(dto)) {
                storage.deleteTest(tests.get(i).getId());
                tests.remove(i);
                i--;
            }
        }
    }

    /**
     * Same as validateAndRemoveInvalidTests, but for interview levels and interviews, deleting
     * through the interview storage calls.
     */
    private void validateAndRemoveInvalidInterview(List<InterviewLevelDTO> levels, List<AttestationItemDTO> tests) {

        for (int i = 0; i < levels.size(); i++) {
            if (!interviewLevelValidator.checkValid(levels.get(i)).isValid) {
                storage.deleteInterviewLevel(levels.get(i).getId());
                levels.remove(i);
                i--;
            }
        }

        for (int i = 0; i < tests.size(); i++) {
            final AttestationItemDTO dto = tests.get(i);
            if (!attestationItemValidator.checkValid(dto).isValid || isInvalidQuestions(dto)) {
                storage.deleteInterview(tests.get(i).getId());
                tests.remove(i);
                i--;
            }
        }
    }

    /**
     * Returns true when a question's options are unusable: the list is null, or any option fails
     * validation. Otherwise an empty list is invalid, except for the "open-question" type, which
     * may have no options. Example: "open-question" with zero options gives false, while any other
     * type with zero options gives true.
     */
    private boolean isInvalidOptions(QuestionDTO questionDTO) {
        final List<AnswerDTO> options = questionDTO.getOptions();
        if (options == null) {
            return true;
        }
        for (int i = 0; i < questionDTO.getOptions().size(); i++) {
            final AnswerDTO dto = questionDTO.getOptions().get(i);
            if (!attestationOptionValidator.checkValid(dto).isValid) {
                return true;
            }
        }
        return questionDTO.getType().equals("open-question") ? false : questionDTO.getOptions().size() == 0;
    }

    /**
     * Returns true when an item's questions are null, empty or contain a bad question. By Java
     * precedence the condition reads as failed validation OR (invalid options AND
     * isCommentAvailable() == 0), so a question with unusable options is still accepted when
     * comments are available for it. Example: options null and isCommentAvailable() 1 passes,
     * while with 0 the whole item is rejected.
     */
    private boolean isInvalidQuestions(AttestationItemDTO attestationItemDTO) {
        final List<QuestionDTO> questions = attestationItemDTO.getQuestions();
        if (questions == null) {
            return true;
        }
        for (int i = 0; i < attestationItemDTO.getQuestions().size(); i++) {
            final QuestionDTO questionDTO = attestationItemDTO.getQuestions().get(i);
            if (!attestationQuestionValidator.checkValid(questionDTO).isValid
                    || isInvalidOptions(questionDTO) && questionDTO.isCommentAvailable() == 0) {
                return true;
            }
        }
        return attestationItemDTO.getQuestions().size() == 0;
    }

    /**
     * Levels are saved before the tests that reference them by level id.
     */
    private void saveTests(List<LevelDTO> levels, List<AttestationItemDTO> tests) {
        storage.saveLevels(levels);
        storage.saveTests(tests);
    }

    private void saveTestsStat(List<StatisticItemDTO> statistic) {
        storage.saveTestsStatistic(statistic);
    }

    /**
     * Saves interview levels, then interviews, then their statistics.
     */
    private void saveInterviews(List<InterviewLevelDTO> levels, List<AttestationItemDTO> interviews, List<StatisticItemDTO> statistic) {
        storage.saveInterviewLevels(levels);
        storage.saveInterviews(interviews);
        storage.saveInterviewsStatistic(statistic);
    }
}
