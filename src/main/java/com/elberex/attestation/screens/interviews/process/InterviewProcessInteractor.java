/*
 * Supplies the interview process screen with data and records the outcome. getInterview loads an
 * interview with its questions from local storage. If that copy fails its validity check, it
 * deletes the copy, runs a synchronisation and checks once more. startSession stamps the start
 * time, and endSession later writes it into the interview's statistic record with the answers,
 * comments and completion time, then triggers a sync. Both session calls share startTime, so
 * startSession must run before endSession.
 */
package com.elberex.attestation.screens.interviews.process;

import com.elberex.attestation.data.beans.FullInterview;
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.data.providers.interview.InterviewProvider;
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider;
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider;
import com.elberex.attestation.sync.AttestationSynchronizationService;
import com.elberex.core.services.synchronization.EmptyUpdateListener;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.core.services.time.TimeHandler;
import com.elberex.finaltest.data.common.McqOptionItem;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class InterviewProcessInteractor extends Interactor {

    private InterviewProvider interviewProvider;
    InterviewQuestionProvider interviewQuestionProvider;
    private InterviewStatisticProvider interviewStatisticProvider;
    private AttestationSynchronizationService synchronizationService;
    private TimeHandler timeHandler;
    /**
     * Set by startSession; it is still 0 if endSession runs without it.
     */
    private long startTime;

    @Inject
    public InterviewProcessInteractor(InterviewProvider interviewProvider,
                                      InterviewQuestionProvider interviewQuestionProvider,
                                      InterviewStatisticProvider interviewStatisticProvider,
                                      AttestationSynchronizationService synchronizationService,
                                      TimeHandler timeHandler) {
        this.interviewProvider = interviewProvider;
        this.interviewQuestionProvider = interviewQuestionProvider;
        this.interviewStatisticProvider = interviewStatisticProvider;
        this.synchronizationService = synchronizationService;
        this.timeHandler = timeHandler;
    }

    public Single<FullInterview> getInterview(int id) {
        // getObject runs at once on the calling thread, before subscribeOn applies, and
        // Single.just throws NullPointerException if it returns null; only the flatMap body runs
        // on the io scheduler.
        return Single.just(interviewProvider.getObject(id))
                .flatMap((Function<Interview, SingleSource<FullInterview>>) interview -> {
                    FullInterview fullInterview = new FullInterview(interview, interviewQuestionProvider.getQuestionsByInterviewID(id));
                    if (fullInterview.isValid()){
                        return Single.just(fullInterview);
                    } else {
                        // Drop the invalid local copy and re-sync before giving up
                        interviewProvider.deleteObject(id);
                        interviewQuestionProvider.deleteAllByInterviewId(id);
                        // The Single completes only when the sync listener fires; only the
                        // questions are re-read into the same FullInterview, and the interview
                        // object itself is not reloaded.
                        return Single.create(emitter -> synchronizationService.sync(new UpdateListener() {
                            @Override
                            public void onEndUpdate() {
                                fullInterview.setQuestions(interviewQuestionProvider.getQuestionsByInterviewID(id));
                                if (fullInterview.isValid()) {
                                    emitter.onSuccess(fullInterview);
                                } else {
                                    // For example, an interview 7 still invalid after sync with no
                                    // questions fails with "Interview (7) is not valid. questions
                                    // count 0".
                                    emitter.onError(new Throwable(String.format(Locale.getDefault(),
                                            "Interview (%d) is not valid. questions count %d",
                                            interview.getId(),
                                            fullInterview.getQuestions().size())));
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                emitter.onError(e);
                            }
                        }));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public void endSession(FullInterview interview,
                           Map<Integer, List<McqOptionItem>> answers,
                           Map<Integer, String> comments) {
        // The record is fetched or created through the provider, filled in below and saved back
        // with addObject.
        InterviewStatistic statistic = interviewStatisticProvider.getOrCreate(interview.getId());
        statistic.addUserReults(answers, comments);
        statistic.setCompleted(true);
        statistic.setCompleteDate(timeHandler.getTime());
        statistic.setStartTime(startTime);
        statistic.setChanged(true);
        interviewStatisticProvider.addObject(statistic);
        // Sync starts only after addObject has stored the completed record; its outcome is ignored
        // through EmptyUpdateListener.
        synchronizationService.sync(new EmptyUpdateListener());
    }

    public void startSession() {
        // Uses the same TimeHandler as the completion date in endSession, so both stamps come from
        // one clock.
        startTime = timeHandler.getTime();
    }
}
