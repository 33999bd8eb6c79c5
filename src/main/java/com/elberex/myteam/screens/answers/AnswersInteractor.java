/*
 * Supplies the answers presenter with grouped questions from the API service and with connectivity
 * state from the context service.
 */
package com.elberex.myteam.screens.answers;

import com.elberex.myteam.MyTeamContextService;
import com.elberex.myteam.data.beans.AnswerStatus;
import com.elberex.myteam.data.beans.Question;
import com.elberex.myteam.services.MyTeamApiService;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AnswersInteractor extends Interactor {
    private final MyTeamApiService apiService;
    private final MyTeamContextService contextService;

    @Inject
    public AnswersInteractor(MyTeamApiService apiService, MyTeamContextService contextService) {
        this.apiService = apiService;
        this.contextService = contextService;
    }

    /**
     * The request is subscribed on the IO scheduler, so the network call leaves the caller's
     * thread; observers must switch threads themselves before touching views.
     */
    public Single<Map<AnswerStatus, List<Question>>> getQuestions(String type, int materialId, int userId, int managerId) {
        return apiService.getAnswers(type, materialId, userId, managerId).subscribeOn(Schedulers.io());
    }

    /**
     * Checked before each load and before each FAB tap.
     */
    public boolean isOnline() {
        return contextService.isOnline();
    }
}
