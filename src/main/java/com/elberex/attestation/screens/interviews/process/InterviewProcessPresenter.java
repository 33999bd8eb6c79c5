/*
 * Drives the interview question flow on top of the shared certification presenter. When the view
 * is created, it asks the interactor for the interview, turns every question and its options into
 * display items, shows them and starts the session; a load failure sends the user home. While the
 * user answers, it switches the hint shown for each page and toggles the check layout by review
 * state and keyboard state. On finish it collects the options and comments for each question id,
 * passes them to the interactor to store and sync, and opens the result screen.
 */
package com.elberex.attestation.screens.interviews.process;

import com.elberex.attestation.AttestationAnalyticService;
import com.elberex.attestation.AttestationAndroidRouter;
import com.elberex.attestation.data.InterviewMcqQuestion;
import com.elberex.attestation.data.beans.FullInterview;
import com.elberex.attestation.data.db.interviews.InterviewOption;
import com.elberex.attestation.data.db.interviews.InterviewQuestion;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.CommentAnswer;
import com.elberex.certification.data.answers.ImageAnswer;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.McqAnswer;
import com.elberex.certification.screens.questions.base.CertificationPresenter;
import com.elberex.certification.screens.questions.base.StrictModeHandler;
import com.elberex.certification.screens.questions.base.TimeController;
import com.elberex.commonresources.data.api.Image;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.finaltest.data.common.McqOptionItem;
import com.elberex.finaltest.screens.common_test.TestArguments;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class InterviewProcessPresenter extends
        CertificationPresenter<
                AttestationAndroidRouter,
                InterviewProcessView,
                InterviewProcessInteractor,
                TestArguments
                > {
    /**
     * Set only when loading succeeds; onFinish passes it to endSession and passes its name to the
     * result screen.
     */
    private FullInterview interview;
    /**
     * Display models built in viewCreated; getStatusForItemOnPosition and onRightClick index into
     * it by page position.
     */
    private List<Question> questions;
    private final Scheduler mainThread;
    private AttestationAnalyticService analyticService;

    /**
     * Kept by onKeyboardOpened so onAllQuestionsAnswered leaves the check layout alone while the
     * keyboard is open.
     */
    private boolean isKeyboardOpened;

    @Inject
    public InterviewProcessPresenter(TimeController timeController,
                                     StrictModeHandler modeHandler,
                                     ConfigurationManager configurationManager,
                                     @MainThread Scheduler mainThread,
                                     AttestationAnalyticService analyticService) {
        super(
                timeController,
                modeHandler,
                configurationManager
        );
        this.mainThread = mainThread;
        this.analyticService = analyticService;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        getView().showLogo();
        // Loading runs on the io scheduler inside the interactor and the result is observed on the
        // main thread; progress fades in on subscribe and out once the Single ends either way.
        getInteractor().getInterview(getArguments().getId())
                .observeOn(mainThread)
                .doOnSubscribe(disposable -> getView().fadeInProgress())
                .doFinally(() -> getView().fadeOutProgress())
                .subscribe(((interview1, throwable) -> {
                    if (throwable == null) {
                        this.interview = interview1;
                        getInteractor().startSession();
                        questions = new ArrayList<>();
                        for (InterviewQuestion element : interview.getQuestions()) {
                            List<Item> items = new LinkedList<>();
                            // Item order per question: the question image first if present, then
                            // one item per option, then the comment field last.
                            if (element.getImage().hasImage()) {
                                items.add(new ImagePreview(element.getImage()));
                            }
                            boolean hasOptions = false;
                            for (InterviewOption interviewOption : element.getOptions()) {
                                // An option with an image answer becomes an image choice; any
                                // other option becomes a text choice built from its answer string.
                                if (interviewOption.getImageAnswer() != null) {
                                    items.add(new ImageAnswer(interviewOption.getId(), interviewOption.getImageAnswer(), false));
                                } else {
                                    items.add(new McqAnswer(interviewOption.getId(), interviewOption.getAnswer()));
                                }
                                hasOptions = true;
                            }
                            if (element.isCommentAvailable()) {
                                // The comment item uses id -1, and its last argument is true only
                                // when the question has no options.
                                items.add(new CommentAnswer(
                                        -1,
                                        getView().getCommentTitle(),
                                        getView().getCommentHint(),
                                        !hasOptions
                                ));
                            }
                            // Worked cases: a comment with 0 options gives isCommentOnly true and
                            // isMultiple false, even if multiple answers are flagged; 3 options
                            // with multiple answers give isMultiple true and isCommentOnly false.
                            boolean isCommentOnly = element.isCommentAvailable() && element.getOptions().size() == 0;
                            boolean isMultiple = element.isMultipleAnswers() && element.getOptions().size() > 0;
                            questions.add(new InterviewMcqQuestion(element.getId(), element.getQuestion(), items, isMultiple, isCommentOnly));
                        }

                        getView().setData(questions);
                        // Needs at least one question, since get(0) on an empty list throws; this
                        // sets up the first page's hint before any page change.
                        onPageChanged(questions.get(0), 0);
                    } else {
                        // Any load or sync error leaves the screen by going home instead of
                        // showing an empty pager.
                        getRouter().goBackToHome();
                    }
                }));
    }

    @Override
    public void onRightClick(int position) {
        super.onRightClick(position);
        InterviewMcqQuestion question = (InterviewMcqQuestion) questions.get(position);
    }

    @Override
    public void onStrictViolated() {

    }

    @Override
    public void onBackClick() {
        // Sends the break event, then goes back one step, whereas onBackPressed goes to home.
        analyticService.sendInterviewBreakClickEvent();
        getRouter().back();
    }

    @Override
    public void onFinish(List<Question> questions) {
        super.onFinish(questions);
        analyticService.sendSurveyCompleteClickEvent();
        // answers gets an entry for every question, an empty list for a comment-only one, while
        // comments gets entries only for questions with a comment item.
        Map<Integer, List<McqOptionItem>> answers = new HashMap<>();
        Map<Integer, String> comments = new HashMap<>();
        for (Question item : questions) {
            InterviewMcqQuestion question = (InterviewMcqQuestion) item;
            List<McqOptionItem> optionItems = new ArrayList<>();
            for (Item answer : question.getItems()) {
                if (answer instanceof CommentAnswer) {
                    // The text is stored trimmed, so a comment of only spaces is saved as an empty
                    // string.
                    comments.put(question.getId(), ((CommentAnswer) answer).getUserAnswerTrimmed());
                } else if (answer instanceof McqAnswer) {
                    McqAnswer mcqAnswer = (McqAnswer) answer;
                    // Text options carry no image; every option is stored with its selected flag,
                    // not only the chosen ones.
                    optionItems.add(new McqOptionItem(null,
                            mcqAnswer.getAnswer(),
                            mcqAnswer.isCorrect(),
                            mcqAnswer.getId(),
                            mcqAnswer.isSelected()));
                } else if (answer instanceof ImageAnswer) {
                    ImageAnswer imageAnswer = (ImageAnswer) answer;
                    optionItems.add(new McqOptionItem(
                            imageAnswer.getImagePreview().getImage(),
                            null,
                            imageAnswer.isCorrect(),
                            imageAnswer.getId(),
                            imageAnswer.isSelected()));
                }
            }
            answers.put(question.getId(), optionItems);
        }
        // endSession stores the statistic on this thread and starts the sync before the result
        // screen opens.
        getInteractor().endSession(interview, answers, comments);
        getRouter().startInterviewResultScreen(interview.getName());
    }

    @Override
    public void onPageChanged(Question question, int position) {
        super.onPageChanged(question, position);
        InterviewMcqQuestion interviewMcqQuestion = (InterviewMcqQuestion) question;
        // The multiple-answer hint wins over the comment hint when a question has both.
        if (interviewMcqQuestion.isMultipleAnswers()){
            getView().showChooseMultipleAnswer();
        } else if (interviewMcqQuestion.isCommentAvailable()){
            getView().showChooseAnswerWithComment();
        } else {
            getView().showChooseAnswerWithoutComment();
        }
    }

    @Override
    public void onQuestionAnswered(Question question, int position, boolean canGoForward, boolean isReview) {
        super.onQuestionAnswered(question, position, canGoForward, isReview);
    }

    @Override
    public void onImageClick(Image image, boolean isReview) {
        super.onImageClick(image, isReview);
        // In review the check layout is hidden while an image is shown; onImageCloseClick shows it
        // again if all questions are answered.
        if (isReview) {
            getView().hideCheckLayout();
        }
    }

    @Override
    public void onImageCloseClick() {
        super.onImageCloseClick();
        if (isAllAnswered()) {
            getView().showCheckLayout();
        }
    }

    @Override
    protected void onAllQuestionsAnswered(boolean isReview) {
        // While the keyboard is open the layout is left as is; onKeyboardOpened restores it when
        // the keyboard closes.
        if (!isKeyboardOpened) {
            if (isReview) {
                getView().showCheckLayout();
            } else {
                getView().hideCheckLayout();
            }
        }
    }

    @Override
    public int getStatusForItemOnPosition(int position) {
        // Answered questions report -4, all others 0.
        return ((InterviewMcqQuestion) questions.get(position)).isInterviewAnswered() ? -4 : 0;
    }

    public void onBackPressed() {
        // canGoBack comes from the parent presenter; when it is false the press is ignored here.
        if (canGoBack()) {
            getRouter().goBackToHome();
        }
    }

    public void onKeyboardOpened(boolean isOpened) {
        this.isKeyboardOpened = isOpened;
        // Acts only once all questions are answered: opening the keyboard hides the check layout
        // and closing it shows it again.
        if (isAllAnswered()) {
            if (isOpened) {
                getView().hideCheckLayout();
            } else {
                getView().showCheckLayout();
            }
        }
    }
}
