/*
 * Renders a paged question screen and passes user actions to a CertificationPresenter, which calls
 * back into it to move pages, update arrows and show status. bindView finds the widgets, creates
 * the QuestionAdapter and registers this object as the click, page-change, answer-selection and
 * keyboard-visibility listener. Page changes tell the presenter about the new page and refresh the
 * toolbar progress cells around it. Tapping an image-preview answer opens a zoomable overlay that
 * shows loading progress and offers a reload. Every method that touches a widget depends on
 * bindView having run first, and destroy releases the keyboard registration made there.
 */
package com.elberex.certification.screens.questions.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.elberex.certification.R;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.widgets.CertificationView;
import com.elberex.certification.widgets.OnPageChangeListener;
import com.elberex.certification.widgets.StatusView;
import com.elberex.certification.widgets.ToolbarView;
import com.elberex.certification.widgets.answers.SelectionListener;
import com.elberex.certification.widgets.pager.QuestionAdapter;
import com.elberex.certification.widgets.pager.QuestionListener;
import com.elberex.commonresources.data.api.Image;
import com.elberex.core.app.BaseApp;
import com.elberex.core.services.haptics.HapticsService;
import com.elberex.core.view.ElberexButtonView;
import com.elberex.core.view.image.ImageHelper;
import com.elberex.core.view.image.ImageOptions;
import com.elberex.core.view.image.LoadingListener;
import com.elberex.screens.android.screen.base.AndroidView;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

public class CertificationAndroidView<PRESENTER extends CertificationPresenter>
        extends AndroidView<PRESENTER>
        implements View.OnClickListener, QuestionListener, OnPageChangeListener, SelectionListener<Item>, KeyboardVisibilityEventListener {

    protected final HapticsService hapticsService = BaseApp.inject(HapticsService.class);
    /**
     * Codes for the toolbar progress cells. onPageChanged marks the current page with
     * STATUS_IN_PROGRESS, and the presenter's default getStatusForItemOnPosition returns 0, which
     * equals STATUS_NOT_STARTED.
     */
    public static final int STATUS_CORRECT = -1;
    public static final int STATUS_NOT_CORRECT = -2;
    public static final int STATUS_IN_PROGRESS = -3;
    public static final int STATUS_STARTED = -4;
    public static final int STATUS_NOT_STARTED = 0;

    private View left;
    private View right;
    private ViewGroup imageView;
    private PhotoView resizableImage;
    private ToolbarView toolbarView;
    private StatusView statusView;
    private CertificationView certificationView;
    private ViewGroup empty;
    private ViewGroup content;
    private ProgressBar imageProgress;
    private View imageReload;
    private ViewGroup answersErrorLayout;
    private ElberexButtonView reloadAnswersButton;

    private QuestionAdapter adapter;
    private ImageHelper imageHelper;
    /**
     * Built once in the constructor and reused by every showImage call, so overlay images are
     * always requested at ORIGIN size.
     */
    private final ImageOptions imageOptions;
    /**
     * Handle from the keyboard registration in bindView; destroy calls unregister on it.
     */
    private Unregistrar keyboardListener;
    /**
     * Visible while the soft keyboard is hidden and gone while it is shown; see
     * onVisibilityChanged.
     */
    private View scrollHint;

    @Inject
    public CertificationAndroidView(ImageHelper imageHelper) {
        this.imageHelper = imageHelper;
        imageOptions = new ImageOptions(Image.Size.ORIGIN);
    }

    @Override
    protected void bindView(View root) {
        left = root.findViewById(R.id.left);
        right = root.findViewById(R.id.right);
        imageView = root.findViewById(R.id.image_layout);
        resizableImage = root.findViewById(R.id.image);
        toolbarView = root.findViewById(R.id.toolbar);
        statusView = root.findViewById(R.id.status);
        certificationView = root.findViewById(R.id.certification);
        empty = root.findViewById(R.id.empty);
        content = root.findViewById(R.id.content);

        // This view creates and owns the adapter; the presenter reaches it through getAdapter and
        // the setters further down that delegate to it.
        adapter = new QuestionAdapter(getContext());
        certificationView.setAdapter(adapter);
        adapter.setQuestionListener(this);
        certificationView.setPageChangeListener(this);
        adapter.setAnswersListener(this);

        right.setOnClickListener(this);
        left.setOnClickListener(this);
        toolbarView.setOnBackClickListener(this);
        root.findViewById(R.id.image_close).setOnClickListener(this);
        imageReload = root.findViewById(R.id.image_reload);
        imageReload.setOnClickListener(this);
        imageProgress = root.findViewById(R.id.image_progress);
        // The maximum is 100 because onProgressUpdate turns byte counts into a percentage.
        imageProgress.setMax(100);
        answersErrorLayout = root.findViewById(R.id.empty_answers_layout);
        reloadAnswersButton = root.findViewById(R.id.reload_test_answers);
        // The reload-answers button goes straight to the presenter and does not pass through
        // onClick.
        reloadAnswersButton.setOnClickListener(v -> getPresenter().onReloadAnswersClick());
        scrollHint = root.findViewById(R.id.scroll_hint);

        // The registration is tied to the host activity, so it lives until destroy unregisters it.
        keyboardListener = KeyboardVisibilityEvent.registerEventListener(getActivity(), this);
    }

    @Override
    public void destroy() {
        super.destroy();
        keyboardListener.unregister();
    }

    @Override
    public void showed() {
        super.showed();
    }

    @Override
    public void hided() {
        super.hided();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_certification;
    }

    @Override
    public void setTitle(String title) {
        toolbarView.setTitle(title);
    }

    /**
     * Handles every click for the arrows, the toolbar back button and the image overlay's close
     * and reload controls, choosing the action by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        PRESENTER presenter = getPresenter();
        if (id == R.id.right) {
            getRoot().requestFocus();
            hapticsService.trigger(getRoot());
            // Passes the pager's current position, although the base presenter's onRightClick
            // ignores it and just advances the page.
            presenter.onRightClick(certificationView.getPosition());

        } else if (id == R.id.left) {
            hapticsService.trigger(getRoot());
            presenter.onLeftClick();

        } else if (id == R.id.back) {
            presenter.onBackClick();

        } else if (id == R.id.image_close) {
            presenter.onImageCloseClick();
        } else if (id == R.id.image_reload) {
            presenter.onReloadImage();
        }
    }

    /**
     * Hands the questions to the pager, then shows the toolbar progress strip sized to the list
     * only if isProgressStatusVisible allows it; the base class returns false, so only subclasses
     * that override it get the strip.
     */
    public void setData(List<Question> items) {
        certificationView.setData(items);

        if (isProgressStatusVisible()) {
            toolbarView.showProgressStatus();
            toolbarView.setProgressStatusSize(items.size());
        } else {
            toolbarView.hideProgressStatus();
        }

        // Reports page 0 directly so the presenter, the arrows and the progress cells start in
        // step without waiting for a pager callback; with an empty list onPageChanged returns at
        // once.
        onPageChanged(0);
    }

    public void showEmpty() {
        empty.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        empty.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    public void showNextQuestion() {
        certificationView.nextPage();
    }

    public void showPreviousQuestion() {
        certificationView.prevPage();
    }

    public void showAnswered() {
        statusView.setTextCustom(R.string.common_test_answer_given_text);
    }

    public void showNoAnswer() {
        statusView.setTextCustom(R.string.common_no_answ_result_hint_text);
        statusView.clearStatus();
    }

    public void showAnsweredStatus(final boolean status) {
        hapticsService.trigger(getRoot());
        statusView.setStatus(status);
    }

    public void setStatusText(String customText) {
        statusView.setStatus(3);
        statusView.setTextCustom(customText);
    }

    public void hideArrows() {
        left.setVisibility(View.GONE);
        right.setVisibility(View.GONE);
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last. For example, with 5
     * questions at position 4 the left arrow is visible and the right one is gone; with one
     * question both are hidden.
     */
    public void updateArrows() {
        int pos = certificationView.getPosition();
        if (pos == 0) {
            left.setVisibility(View.GONE);
        } else {
            left.setVisibility(View.VISIBLE);
        }
        if (pos == adapter.getItemCount() - 1) {
            right.setVisibility(View.GONE);
        } else {
            right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the overlay and loads the image into the PhotoView. onStart shows the spinner,
     * onProgressUpdate keeps it visible and sets the percentage, onComplete hides both spinner and
     * reload, and onError shows the reload control, which leads to presenter.onReloadImage.
     */
    public void showImage(Image url) {
        imageView.setVisibility(View.VISIBLE);
        imageHelper.displayImage(resizableImage, url, imageOptions, new LoadingListener() {
            @Override
            public void onProgressUpdate(int current, int max) {
                imageProgress.setVisibility(View.VISIBLE);
                // The float division keeps the fraction from truncating to zero: current 512 of
                // max 2048 gives 0.25, which becomes 25.
                imageProgress.setProgress((int) (((float) current / max) * 100));
            }

            @Override
            public void onComplete() {
                imageReload.setVisibility(View.GONE);
                imageProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                imageReload.setVisibility(View.VISIBLE);
                imageProgress.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                imageReload.setVisibility(View.GONE);
                imageProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Cancels any pending load on the photo view before hiding the overlay.
     */
    public void hideImage() {
        imageHelper.cancel(resizableImage);
        imageView.setVisibility(View.GONE);
    }

    /**
     * After setPage, if the pager already reports the target position, onPageChanged is called
     * here so the presenter, the arrows and the progress cells are refreshed for that page.
     */
    public void showQuestion(int position) {
        certificationView.setPage(position, false);
        if (certificationView.getPosition() == position) {
            onPageChanged(position);
        }
    }

    public void setLogo(Image logo) {
        imageHelper.displayImage(toolbarView.getLogoView(), logo, new ImageOptions(Image.Size.ORIGIN));
    }

    public void showLogo() {
        toolbarView.showLogo();
    }

    public void hideLogo() {
        toolbarView.hideLogo();
    }

    public void updateProgressStatus(int position, int status) {
        toolbarView.updateProgressStatus(position, status);
    }

    protected void setToolbarIconResource(int closeButtonResource) {
        toolbarView.setIconDrawable(closeButtonResource);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        certificationView.setScrollEnabled(swipeEnabled);
    }

    protected boolean isSwipeEnabled() {
        return certificationView.isScrollEnabled();
    }

    public void showAnswers(boolean value) {
        adapter.showAnswers(value);
    }

    public void setShowAnswersSetting(int value) {
        adapter.setShowAnswersSetting(value);
    }

    public void setShowRecommendationSetting(boolean value) {
        adapter.setShowRecommendationSetting(value);
    }

    public void setAnswersEnabled(boolean value) {
        adapter.setAnswersEnabled(value);
    }

    /**
     * Hook read by setData; a subclass that returns true gets one toolbar progress cell per
     * question.
     */
    protected boolean isProgressStatusVisible() {
        return false;
    }

    public void showAnswer(int itemPosition, boolean wrong) {
        adapter.showAnswers(itemPosition, wrong);
    }

    public QuestionAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPosition() {
        return certificationView.getPosition();
    }

    @Override
    public void onSelect(Question question, int selectedVariantPosition, boolean initial) {
        getPresenter().onQuestionAnswered(question, selectedVariantPosition, initial, adapter.isAllSelected());
    }

    /**
     * Runs on pager callbacks and also from setData and showQuestion. The empty-adapter check
     * stops getItems().get(position) from running on an empty list. It notifies the presenter,
     * then lets the presenter decide the status of both neighbouring cells. That overwrites the
     * in-progress mark left on the page the user just left. For example, moving to position 3 of 6
     * sets cells 2 and 4 to the presenter's status and cell 3 to STATUS_IN_PROGRESS.
     */
    @Override
    public void onPageChanged(int position) {
        if (adapter.getItemCount() == 0) {
            return;
        }
        getPresenter().onPageChanged(adapter.getItems().get(position), position);
        int previous = position - 1;
        if (previous >= 0) {
            updateProgressStatus(previous, getPresenter().getStatusForItemOnPosition(previous));
        }
        int next = position + 1;
        if (next < getAdapter().getItemCount()) {
            updateProgressStatus(next, getPresenter().getStatusForItemOnPosition(next));
        }
        // Set after the neighbours so the current page always ends up marked as in progress.
        updateProgressStatus(position, STATUS_IN_PROGRESS);
        toolbarView.scrollProgressStatusToPosition(position);
    }

    /**
     * Item-level selections: only ImagePreview items react, and the presenter opens the overlay
     * only when selected is true.
     */
    @Override
    public void onSelect(Item item, int position, boolean selected) {
        if (item instanceof ImagePreview) {
            hapticsService.trigger(getRoot());
            getPresenter().onImageClick(((ImagePreview) item).getImage(), selected);
        }
    }

    /**
     * Shows the zoomed state through the toolbar's activated state.
     */
    public void setTitleRed(boolean zoomed) {
        toolbarView.setActivated(zoomed);
    }

    /**
     * The presenter calls this when the test should end: back pressed with every question
     * answered, time running out, or a strict-mode violation. It passes every question in the
     * adapter to onFinish.
     */
    public void requestFinish() {
        getPresenter().onFinish(getAdapter().getItems());
        hideKeyboard();
    }

    /**
     * Confirmation shown on back when not every question is answered. OK passes all adapter
     * questions to onInterrupt; Cancel has no listener, so the dialog just closes.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setMessage(R.string.common_alert_message_cancel_final_test);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            getPresenter().onInterrupt(getAdapter().getItems());
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            scrollHint.setVisibility(View.GONE);
        } else {
            scrollHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only shows the answers error layout; nothing in this class hides it again.
     */
    public void showLoadAnswersError() {
        answersErrorLayout.setVisibility(View.VISIBLE);
    }
}
