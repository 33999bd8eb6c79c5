/*
 * Loads one user's answers for a material, sorts each answer group by question id, and hands the
 * groups and a rebuilt header to the view. viewCreated starts the first load; on tablets
 * setArguments reloads when a different argument reaches an already constructed view. Each load
 * first disposes the request held in answersDisposable. The FAB appears only after a successful
 * load with the achievements module available; offline or failed loads hide it and show an error
 * toast.
 */
package com.elberex.myteam.screens.answers;

import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.view.adapters.header_expandable.Status;
import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.myteam.data.HeaderData;
import com.elberex.myteam.data.beans.AnswerStatus;
import com.elberex.myteam.data.beans.Question;
import com.elberex.screens.android.screen.list.ListPresenter;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AnswersPresenter extends ListPresenter<MyTeamAndroidRouter, AnswersView, AnswersInteractor, AnswersArgument> {
    private final Scheduler mainScheduler;
    private final ModuleAvailabilityProvider moduleAvailabilityProvider;
    private final UserStorage userStorage;
    private final boolean isTablet;
    /**
     * Tracks the latest load so the next one can cancel it; it is also registered through
     * addDisposable.
     */
    private Disposable answersDisposable;

    @Inject
    public AnswersPresenter(@MainThread Scheduler mainScheduler,
                            ModuleAvailabilityProvider moduleAvailabilityProvider,
                            UserStorage userStorage,
                            @IsTablet boolean isTablet) {
        this.mainScheduler = mainScheduler;
        this.moduleAvailabilityProvider = moduleAvailabilityProvider;
        this.userStorage = userStorage;
        this.isTablet = isTablet;
    }

    @Override
    public void showed() {
        super.showed();
        if (getArguments() != null) {
            getView().setTitle(getArguments().title);
        }
    }

    public boolean isAchievementsAvailable() {
        return moduleAvailabilityProvider.isModuleAvailable("achievements");
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        getView().hidePlaceholder();
        loadAnswers();
    }

    private void loadAnswers() {
        if (answersDisposable != null) {
            answersDisposable.dispose();
        }
        // Without arguments there is nothing to request, so the view gets an empty map and no FAB.
        if (getArguments() == null) {
            getView().setData(Collections.emptyMap());
            getView().hideFab();
            return;
        }

        // Offline stops before any request, so any progress indicator already shown is hidden.
        if (!getInteractor().isOnline()) {
            getView().fadeOutProgress();
            getView().hideFab();
            getView().showErrorToast();
            return;
        }

        // Sorting runs in map before observeOn, so it happens on the IO thread; the later steps
        // run on the main scheduler.
        addDisposable(answersDisposable = getInteractor().getQuestions(getArguments().type, getArguments().materialId, getArguments().userId, getArguments().managerId)
                .map((map) -> {
                    for (Map.Entry<AnswerStatus, List<Question>> entry : map.entrySet()) {
                        // Sorts each group in place by ascending question id, e.g. ids 7, 2, 5
                        // become 2, 5, 7.
                        Collections.sort(entry.getValue(), (question1, question2) -> question1.getId() - question2.getId());
                    }
                    return map;
                })
                .observeOn(mainScheduler)
                .doOnSubscribe(disposable -> getView().fadeInProgress())
                .doAfterTerminate(() -> getView().fadeOutProgress())
                .subscribe((map, throwable) -> {
                    if (throwable == null) {
                        getView().setData(map);
                        HeaderData headerData = getArguments().headerData;
                        // A non-empty left value wins; otherwise the correct-answer percent is
                        // used, and "%" is appended in both cases, so a supplied "80" shows as
                        // "80%".
                        String left = headerData.getLeft().length() > 0 ?
                                headerData.getLeft() : String.valueOf(calculatePercent(map));

                        // Copies the incoming header with the new left text, sets the two int
                        // slots to 0 and passes null as the final value.
                        HeaderData data = new HeaderData(
                                headerData.getName(),
                                left + "%",
                                headerData.getCenter(),
                                headerData.getRight(),
                                headerData.getImage(),
                                headerData.isShowingImage(),
                                headerData.getAttr(),
                                0,
                                0,
                                headerData.getRightPlurals(),
                                headerData.getDate(),
                                null);

                        getView().setHeaderData(data, getArguments().type);
                        if (isAchievementsAvailable()) {
                            getView().showFab();
                        } else {
                            getView().hideFab();
                        }
                    } else {
                        getView().hideFab();
                        getView().showErrorToast();
                    }
                }));
    }

    /**
     * Percent of questions answered correctly, counting a missing group as empty: 3 correct, 1 not
     * correct and 0 unanswered give 100 * 3 / 4 = 75. With every group empty, 0/0 is NaN, which
     * the int cast turns into 0.
     */
    private int calculatePercent(Map<AnswerStatus, List<Question>> map) {
        List<Question> correct = map.get(AnswerStatus.CORRECT);
        List<Question> notCorrect = map.get(AnswerStatus.NOT_CORRECT);
        List<Question> withoutAnswer = map.get(AnswerStatus.NO_ANSWER);

        float correctCount = correct != null ? correct.size() : 0;
        float notCorrectCount = notCorrect != null ? notCorrect.size() : 0;
        float withoutAnswerCount = withoutAnswer != null ? withoutAnswer.size() : 0;

        return (int) (100 * (correctCount / (correctCount + notCorrectCount + withoutAnswerCount)));
    }

    /**
     * Requires arguments to be set.
     */
    public boolean isSuccess() {
        return getArguments().status.equals(Status.SUCCESS);
    }

    /**
     * Navigation needs a connection; an offline tap only shows the error toast.
     */
    public void onFabClick() {
        if (getInteractor().isOnline()) {
            getRouter().startFabsScreen(getArguments().userId, getArguments().managerId);
        } else {
            getView().showErrorToast();
        }
    }

    @Override
    public void setArguments(AnswersArgument argument) {
        // Captured before super replaces it, so a change can be detected by reference.
        AnswersArgument oldArgument = getArguments();
        super.setArguments(argument);

        // Reloads only on tablets, only for a non-null argument that is a different object, and
        // only once the view exists; otherwise viewCreated does the first load.
        if (isTablet && argument != null && oldArgument != argument && getView().isConstructed()) {
            getView().fadeInProgress();
            loadAnswers();
        }
    }
}
