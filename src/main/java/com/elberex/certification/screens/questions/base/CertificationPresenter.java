/*
 * Drives a timed question screen: it handles the view's navigation and answer callbacks and owns a
 * TimeController and a StrictModeHandler, registering itself as the listener of each. The showed
 * and hided lifecycle calls resume and pause both helpers. When the timer reaches zero or strict
 * mode is violated, the presenter asks the view to requestFinish, and the view calls back into
 * onFinish. It remembers whether the image overlay is open and whether every question is answered,
 * and it leaves onAllQuestionsAnswered and getStatusForItemOnPosition for subclasses to override.
 */
package com.elberex.certification.screens.questions.base;

import com.elberex.certification.data.Question;
import com.elberex.commonresources.data.api.ApiFile;
import com.elberex.commonresources.data.api.Image;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.List;

import javax.inject.Inject;

public class CertificationPresenter<ROUTER extends RouterWrapper, VIEW extends CertificationAndroidView, INTERACTOR extends Interactor, ARGS extends ScreenArguments>
        extends Presenter<ROUTER, VIEW, INTERACTOR, ARGS>
        implements TimeController.OnTimeListener, StrictModeHandler.OnStrictListener {

    protected final TimeController timeController;
    private final StrictModeHandler strictModeHandler;
    private boolean imageShowed;
    private boolean allAnswered;
    protected final ConfigurationManager configurationManager;
    private Image lastImage;

    @Inject
    public CertificationPresenter(
            TimeController timeController,
            StrictModeHandler strictModeHandler,
            ConfigurationManager configurationManager
            ) {
        super();
        this.timeController = timeController;
        this.strictModeHandler = strictModeHandler;
        this.configurationManager = configurationManager;
        // Both listeners are set in the constructor, so callbacks are already wired before the
        // timer starts or the screen is paused.
        this.timeController.setOnTimeListener(this);
        this.strictModeHandler.setListener(this);
    }

    @Override
    public void viewCreated() {
        super.viewCreated();
        strictModeHandler.onCreate();
        Image logo = configurationManager.getConfiguration().getLogo();
        // The logo image is loaded only when the configuration has one with a non-empty origin
        // file, but showLogo runs either way.
        if (logo != null && !ApiFile.Companion.isEmpty(logo.getOrigin())) {
            getView().setLogo(logo);
        }
        getView().showLogo();
    }

    @Override
    public void showed() {
        super.showed();
        timeController.resume();
        strictModeHandler.onResume();
    }

    /**
     * Pausing the timer records the current time so resume can subtract the time spent hidden.
     * strictModeHandler.onPause may call onStrictViolated, which finishes the test.
     */
    @Override
    public void hided() {
        timeController.pause();
        strictModeHandler.onPause();
    }

    /**
     * Only the final tick matters here: when the count drops from 1 to 0, the overlay is closed
     * and the test is finished. Positive values are ignored.
     */
    @Override
    public void onTime(long time) {
        if (time <= 0) {
            onImageCloseClick();

            getView().requestFinish();
        }
    }

    @Override
    public void onStrictViolated() {
        getView().requestFinish();
    }

    public void startTimer(int duration) {
        timeController.startTimer(duration);
    }

    protected void pauseTimer() {
        timeController.pause();
    }

    public void onRightClick(int position) {
        getView().showNextQuestion();
        getView().updateArrows();
    }

    public void onLeftClick() {
        getView().showPreviousQuestion();
        getView().updateArrows();
    }

    /**
     * Back closes an open image overlay first, because canGoBack returns false in that case.
     * Otherwise it finishes directly when every question is answered, or asks for confirmation.
     */
    public void onBackClick() {
        if (canGoBack()) {
            if (isAllAnswered()) {
                getView().requestFinish();
            } else {
                getView().showExitDialog();
            }
        }
    }

    /**
     * Turning strict mode off means isEnabled becomes false, so hiding the screen after finishing
     * or interrupting is not treated as a violation.
     */
    public void onFinish(List<Question> items) {
        strictModeHandler.setActivated(false);
    }

    public void onInterrupt(List<Question> items) {
        strictModeHandler.setActivated(false);
    }

    public void onPageChanged(Question question, int position) {
        getView().updateArrows();
    }

    /**
     * Only a selection opens the overlay; the image is kept in lastImage so onReloadImage can
     * request it again.
     */
    public void onImageClick(Image image, boolean selected) {
        if (selected) {
            imageShowed = true;
            lastImage = image;
            getView().showImage(image);
        }
    }

    public void onImageCloseClick() {
        if (imageShowed) {
            imageShowed = false;
            getView().hideImage();
        }
    }

    /**
     * This query has a side effect: when the overlay is open it closes it and returns false.
     */
    public boolean canGoBack() {
        boolean canGoBack = !imageShowed;
        if (imageShowed) {
            onImageCloseClick();
        }
        return canGoBack;
    }

    /**
     * The hook runs only when the flag flips. For example, false to true calls
     * onAllQuestionsAnswered(true) once, and further answers that keep it true do not call it
     * again.
     */
    public void onQuestionAnswered(Question question, int selectedVariantPosition, boolean initialAnswer, boolean allAnswered) {
        if (this.allAnswered != allAnswered) {
            this.allAnswered = allAnswered;
            onAllQuestionsAnswered(allAnswered);
        }
    }

    public long getTime() {
        return timeController.getTime();
    }

    protected boolean isAllAnswered() {
        return allAnswered;
    }

    protected void onAllQuestionsAnswered(boolean allAnswers) {

    }

    protected void setStrictModeEnabled() {
        strictModeHandler.setActivated(true);
    }

    protected boolean isStrictMode() {
        return strictModeHandler.isEnabled();
    }

    protected boolean isStrictModeViolated() {
        return strictModeHandler.isStrictViolated();
    }

    /**
     * lastImage is not cleared when the overlay closes, so a reload shows the most recently opened
     * image.
     */
    public void onReloadImage() {
        if (lastImage != null) {
            getView().showImage(lastImage);
        }
    }

    public int getStatusForItemOnPosition(int position) {
        return 0;
    }

    public void onEmptyAnswers() {
        getView().showLoadAnswersError();
    }

    public void onReloadAnswersClick() {

    }
}
