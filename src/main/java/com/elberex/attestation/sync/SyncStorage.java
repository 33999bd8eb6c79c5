/*
 * Local storage facade for the sync process, wrapping the database providers for test and
 * interview levels, tests, interviews, their questions and statistics, plus the is-new and
 * is-checked markers. Sync code reads local updatedAt values and timestamps from it, with -1
 * standing for a missing test, interview or level. It then writes server DTOs through the save
 * methods and removes items through the delete methods. Levels should be saved before the tests
 * and interviews that reference them, because saveTest and saveInterviews look the level up by id
 * at save time. Test and interview saves block until every item is written.
 */
package com.elberex.attestation.sync;

import com.elberex.attestation.AttestationAnalyticService;
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable;
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.data.db.interviews.InterviewLevel;
import com.elberex.attestation.data.db.interviews.InterviewQuestion;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.db.tests.TestLevel;
import com.elberex.attestation.data.db.tests.TestQuestion;
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO;
import com.elberex.attestation.data.dto.tests.AttestationItemDTO;
import com.elberex.attestation.data.dto.tests.InterviewLevelDTO;
import com.elberex.attestation.data.dto.tests.LevelDTO;
import com.elberex.attestation.data.dto.tests.QuestionDTO;
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider;
import com.elberex.attestation.data.providers.AttestationIsNewProvider;
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider;
import com.elberex.attestation.data.providers.interview.InterviewProvider;
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider;
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider;
import com.elberex.attestation.data.providers.test.TestLevelProvider;
import com.elberex.attestation.data.providers.test.TestProvider;
import com.elberex.attestation.data.providers.test.TestQuestionProvider;
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider;
import com.elberex.attestation.screens.tests.process.TestSettingsProvider;
import com.elberex.core.app.BaseApp;
import com.elberex.core.data.common.TestSettings;
import com.elberex.core.services.favorites.FavoritesService;
import com.elberex.core.services.isnew.IsNewDto;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.finaltest.data.common.QuestionCommon;

import io.reactivex.Observable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused"})
class SyncStorage {
    final private TestLevelProvider testLevelProvider;
    final private TestProvider testProvider;
    private final TestQuestionProvider testQuestionProvider;
    private final TestStatisticProvider testStatisticProvider;
    private final InterviewLevelProvider interviewLevelProvider;
    private final InterviewProvider interviewProvider;
    private final InterviewQuestionProvider interviewQuestionProvider;
    private final InterviewStatisticProvider interviewStatisticProvider;
    private final AttestationIsNewProvider isNewProvider;
    private final AttestationIsCheckedProvider isCheckedProvider;
    private final TestSettingsProvider testSettingsProvider;
    private final FavoritesService favoritesService;
    private final AttestationAnalyticService analyticService;

    // Stores the thirteen collaborators as given, with no null checks.
    SyncStorage(
            TestLevelProvider testLevelProvider,
            TestProvider testProvider,
            TestQuestionProvider testQuestionProvider,
            TestStatisticProvider testStatisticProvider,
            InterviewLevelProvider interviewLevelProvider,
            InterviewProvider interviewProvider,
            InterviewQuestionProvider interviewQuestionProvider,
            InterviewStatisticProvider interviewStatisticProvider,
            AttestationIsNewProvider isNewProvider,
            AttestationIsCheckedProvider isCheckedProvider,
            TestSettingsProvider testSettingsProvider,
            FavoritesService favoritesService, AttestationAnalyticService analyticService){
        this.testLevelProvider = testLevelProvider;
        this.testProvider = testProvider;
        this.testQuestionProvider = testQuestionProvider;
        this.testStatisticProvider = testStatisticProvider;
        this.interviewLevelProvider = interviewLevelProvider;
        this.interviewProvider = interviewProvider;
        this.interviewQuestionProvider = interviewQuestionProvider;
        this.interviewStatisticProvider = interviewStatisticProvider;
        this.isNewProvider = isNewProvider;
        this.isCheckedProvider = isCheckedProvider;
        this.testSettingsProvider = testSettingsProvider;
        this.favoritesService = favoritesService;
        this.analyticService = analyticService;
    }

    // Sums the sizes of the full test, interview and both level lists, loading each list on every
    // call. Statistics and is-new rows are not counted, so a store holding only statistics still
    // reports empty.
    boolean isEmpty(){
        return testProvider.getList().size() +
        interviewProvider.getList().size()+
        testLevelProvider.getList().size()+
        interviewLevelProvider.getList().size() == 0;
    }
    // Deletes tests, both statistics tables and is-new markers, but not levels, questions or
    // is-checked markers. On SQLException the trace is printed and the call returns normally:
    // deletions done before the failure stay, and the later ones are skipped.
    void dropAll(){
        try{
        testProvider.deleteAll();
        testStatisticProvider.deleteAll();
        interviewProvider.deleteAll();
        interviewStatisticProvider.deleteAll();
        isNewProvider.deleteAll();
        }catch (SQLException e){
            e.printStackTrace();
        }
    }
    List<TestStatistic> getTestsStatistic(){
        return testStatisticProvider.getList();
    }
    List<InterviewStatistic> getInterviewsStatistic(){
        return interviewStatisticProvider.getList();
    }
    // Uses getOrCreate, so a statistic record exists for the id after this call, whereas
    // setTimestampToTest does nothing when the record is absent.
    long getTestTimestamp(int id){
       return
               testStatisticProvider.getOrCreate(id).getTimestamp();
    }
    // Returns -1 when there is no local test. This differs from 0, which saveTest stores for a
    // test that arrived without questions.
    long getTestUpdateAt(int id){
        Test test = testProvider.getObject(id);
        if (test != null) return test.getUpdatedAt();
        return -1;
    }
    long getInterviewTimestamp(int id){
       return
               interviewStatisticProvider.getOrCreate(id).getTimestamp();
    }
    long getInterviewUpdateAt(int id){
        Interview interview = interviewProvider.getObject(id);
        if (interview != null) return interview.getUpdatedAt();
        return -1;
    }
    // Scans the whole level list rather than looking up by id, so the cost grows with the number
    // of stored levels.
    boolean containsTestLevel(int id){
        List<TestLevel> levels = testLevelProvider.getList();
        for (TestLevel level:levels){
            if (level.getId() == id)
                return true;
        }
        return false;
    }

    boolean containsInterviewLevel(int id){
        List<InterviewLevel> levels = interviewLevelProvider.getList();
        for (InterviewLevel level:levels){
            if (level.getId() == id)
                return true;
        }
        return false;
    }

    long getTestLevelUpdatedAt(int id){
        TestLevel level = testLevelProvider.getObject(id);
        if (level != null) return level.getUpdatedAt();
        return -1;
    }
    long getInterviewLevelUpdatedAt(int id){
        InterviewLevel level = interviewLevelProvider.getObject(id);
        if (level != null) return level.getUpdatedAt();
        return -1;
    }
    // Removes the test row, its statistic and any queued download under the same id. Questions are
    // not removed here.
    void deleteTest(int id){
        testProvider.deleteObject(id);
        testStatisticProvider.deleteObject(id);
        removeDownload(id);
    }
    void deleteInterview(int id){
        interviewProvider.deleteObject(id);
        interviewStatisticProvider.deleteObject(id);
        // interview downloads are queued under the negated id
        removeDownload(-id);
    }
    // Fetches the download binder from the application assembly on each call and deletes only when
    // an AttestationDownloadable is queued under that id.
    private void removeDownload(int id){
        DownloadServiceBinder downloadServiceBinder = BaseApp.getApplication().getAssembly().getInstance(DownloadServiceBinder.class);
        AttestationDownloadable downloadable = downloadServiceBinder.getDownloadableFromQueue(id, AttestationDownloadable.class);
        if (downloadable != null)
            downloadServiceBinder.delete(downloadable);
    }

    // Each DTO becomes a TestLevel written through addObject. addObject is also used below to
    // write back modified records, so it serves as insert-or-update.
    void saveLevels(List<LevelDTO> levelDTOs){
        Observable.fromIterable(levelDTOs)
                .map(TestLevel::new)
                .subscribe(testLevelProvider::addObject);
    }
    void saveInterviewLevels(final List<InterviewLevelDTO> levelDTOs){
        Observable.fromIterable(levelDTOs)
                .map(InterviewLevel::new)
                .subscribe(interviewLevelProvider::addObject);
    }

    // Settings are read once and shared by every test in the batch. The map returns a throwaway 0
    // because map must emit a value, and blockingSubscribe makes the method return only after all
    // tests are saved.
    void saveTests(final List<AttestationItemDTO> testDTOs){
        final TestSettings settings = testSettingsProvider.getSettings();
        Observable.fromIterable(testDTOs)
                .map(t-> {
                    saveTest(t,settings);
                    return 0;
                })
                .blockingSubscribe();
    }
    // Merges server data with local state: the local last user results are kept, and the flag is
    // true only when the turns match. Example: local turn 3 and server turn 3 give true, while
    // server turn 4 gives false. getOrCreate supplies a record for ids not yet stored.
    void saveTestsStatistic(final List<StatisticItemDTO> statisticItemDTOS){

        Observable.fromIterable(statisticItemDTOS)
                .map(i->{
                    TestStatistic testStatistic = testStatisticProvider.getOrCreate(i.getId());
                    return new TestStatistic(i, testStatistic.getLastUserResults(),i.getCurrentTurn() == testStatistic.getCurrentTurn());
                })
                .subscribe(testStatisticProvider::addObject);
    }
    void saveInterviews(final List<AttestationItemDTO> interviewDTOs){
        Observable.fromIterable(interviewDTOs)
                .map(i->{

                    // The level comes from getObject, so it is whatever is stored for that id at
                    // this moment, possibly nothing if levels were not saved first.
                    Interview interview = new Interview(i,interviewLevelProvider.getObject(i.getLevelId()));
                    interviewProvider.addObject(interview);
                    // Old questions are cleared after the interview row is written and before the
                    // new ones are inserted, so a re-sent interview never keeps stale questions.
                    interviewQuestionProvider.deleteAllByInterviewId(interview.getId());
                    // A null question list leaves the interview with no questions, since the old
                    // ones were already deleted.
                    if (i.getQuestions()!=null){
                        List<InterviewQuestion> questions  = new ArrayList<>();
                        for (QuestionDTO q:i.getQuestions()){
                            InterviewQuestion interviewQuestion = new InterviewQuestion(q,interview);
                            questions.add(interviewQuestion);
                        }
                        interviewQuestionProvider.addList(questions);
                    }
                    return i;
                })
                .blockingSubscribe();
    }
    // Unlike saveTestsStatistic, each record is built from the DTO alone, so no local interview
    // statistic data is carried over.
    void saveInterviewsStatistic(final List<StatisticItemDTO> statisticItemDTOS){
        Observable.fromIterable(statisticItemDTOS)
                .map(InterviewStatistic::new)
                .subscribe(interviewStatisticProvider::addObject);
    }
    // Does nothing when no statistic exists for the id; otherwise it updates the timestamp and
    // writes the record back.
    void setTimestampToTest(int id, int timestamp){
        TestStatistic testStatistic = testStatisticProvider.getObject(id);
        if (testStatistic == null) return;

        testStatistic.setTimestamp(timestamp);
        testStatisticProvider.addObject(testStatistic);
    }
    void setTimestampToInterview(int id, int timestamp){
        InterviewStatistic statistic = interviewStatisticProvider.getObject(id);
        if (statistic == null) return;
        statistic.setTimestamp(timestamp);
        interviewStatisticProvider.addObject(statistic);
    }

    // Only the value 1 marks the level available; 0, 2 or any other value stores false. A missing
    // level is skipped.
    void saveTestLevelIsAvailable(int id, int available){
        TestLevel testLevel = testLevelProvider.getObject(id);
        if (testLevel == null) return;
        testLevel.setAvailable(available==1);
        testLevelProvider.addObject(testLevel);
    }

    void saveLevel(final LevelDTO levelDTO) {
        testLevelProvider.addObject(new TestLevel(levelDTO));
    }

    void saveTest(final AttestationItemDTO attestationItemDTO,final TestSettings settings){

        // A null or empty question list forces updatedAt to 0 before the Test is built, so the
        // stored test reports 0 through getTestUpdateAt. An analytics event is also sent.
        if (attestationItemDTO.getQuestions() == null || attestationItemDTO.getQuestions().size() == 0) {
            attestationItemDTO.setUpdatedAt(0L);
            analyticService.sendTestLoadNoQuestionsOrAnswersEvent();
        }

        // The test row is written before its questions, because each TestQuestion is built from
        // the saved Test.
        Test test = new Test(attestationItemDTO, testLevelProvider.getObject(attestationItemDTO.getLevelId()),settings);
        testProvider.addObject(test);

        // Existing questions are deleted one by one by id before the new set is added, so
        // questions dropped on the server do not linger locally.
        for (QuestionCommon questionCommon:testQuestionProvider.getQuestionsByTestID(test.getId())){
            testQuestionProvider.deleteObject(questionCommon.getId());
        }
        if (attestationItemDTO.getQuestions()!=null){
            for (QuestionDTO q:attestationItemDTO.getQuestions()){
                TestQuestion testQuestion = new TestQuestion(q,test);
                testQuestionProvider.addObject(testQuestion);
            }
        }
    }
    // Only the level row is removed; tests that reference it are left unchanged.
    void deleteLevel(int id){
        testLevelProvider.deleteObject(id);
    }
    void deleteInterviewLevel(int id){
        interviewLevelProvider.deleteObject(id);
    }

    List<TestLevel> getLocalTestLevels(){
        return testLevelProvider.getList();
    }
    List<InterviewLevel> getLocalInterviewLevels(){
        return interviewLevelProvider.getList();
    }
    List<Test> getLocalTests(){return testProvider.getList();}
    List<Interview> getLocalInterviews(){
        return interviewProvider.getList();
    }
    // Tests and interviews share one is-new provider and are told apart by the category string
    // passed in.
    public List<IsNewDto> getChangedIsNewTests() {
        return isNewProvider.getChangedIsNew("tests");
    }
    public List<IsNewDto> getChangedIsCheckedTests() {
        return isCheckedProvider.getChangedIsChecked("tests");
    }

    public List<IsNewDto> getChangedIsNewInterviews() {
        return isNewProvider.getChangedIsNew("interviews");
    }

    // Removes every id inside each dto under the dto's type, so the same list fetched above can be
    // passed back after a successful send.
    public void clearChangedIsNew(List<IsNewDto> dtoList) {

        for (IsNewDto dto: dtoList){
            for (Integer id:dto.getIds()){
                isNewProvider.deleteIsNew(dto.getName(), id);
            }
        }
    }

    // Deletes by id alone and ignores the dto name, unlike clearChangedIsNew, which also passes
    // the type.
    public void clearChangedIsChecked(List<IsNewDto> list) {
        for (IsNewDto dto: list){
            for (Integer id:dto.getIds()){
                isCheckedProvider.deleteObject(id);
            }
        }
    }

    // Clears the changed flag and persists it, so this statistic is no longer reported as changed.
    // Nothing happens when the record is absent.
    void testStatisticReleaseChanged(int id){
        TestStatistic testStatistic = testStatisticProvider.getObject(id);
        if (testStatistic != null){
            testStatistic.setChanged(false);
            testStatisticProvider.addObject(testStatistic);
        }

    }
    // Same as testStatisticReleaseChanged, but for the interview statistic with this id.
    void interviewStatisticReleaseChanged(int id){
        InterviewStatistic testStatistic = interviewStatisticProvider.getObject(id);
        if (testStatistic != null){
            testStatistic.setChanged(false);
            interviewStatisticProvider.addObject(testStatistic);
        }

    }
}
