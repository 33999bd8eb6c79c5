/*
 * Hosts a horizontal, one-page-at-a-time list of questions, with helpers to move between pages and
 * to find the question now shown. prepare() wires a horizontal LinearLayoutManager, a
 * PagerSnapHelper and a PageScrollListener onto the inflated LimitedRecyclerView. The listener is
 * the only source of the current position, which nextPage, prevPage and getCurrentItem read.
 * setAdapter must come before setPage, nextPage, prevPage, getCurrentItem or setData, since they
 * all use the adapter. Touch dispatch hides the soft keyboard when a press lands outside the
 * focused EditText, and page swiping can be locked through the recycler view.
 */
package com.elberex.certification.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.elberex.certification.R;
import com.elberex.certification.data.Question;
import com.elberex.certification.widgets.pager.PageScrollListener;
import com.elberex.certification.widgets.pager.QuestionAdapter;

import java.util.List;

public class CertificationView extends FrameLayout {

    /**
     * Questions list view
     */
    private LimitedRecyclerView recyclerView;

    /**
     * Adapter for setting different layout for view
     */
    private QuestionAdapter adapter;

    /**
     * Helper for list scroll actions
     */
    private PageScrollListener pageScrollListener;


    /**
     * Helper for hiding keyboard
     */
    private Rect focusedViewRect;

    public CertificationView(@NonNull Context context) {
        super(context);
        prepare(context);
    }

    public CertificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        prepare(context);
    }

    public CertificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        prepare(context);
    }

    /**
     * Called by every constructor, so the list is set up however the view is built.
     */
    private void prepare(Context context) {
        // Lets this container itself take focus, for example after a focused EditText gives its
        // focus up in dispatchTouchEvent.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Passing this as the root attaches the layout inside the frame.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_certification, this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        recyclerView = view.findViewById(R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper settles scrolling on a single page, so the listener's position matches
        // one whole question.
        SnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(recyclerView);
        pageScrollListener = new PageScrollListener();
        recyclerView.addOnScrollListener(pageScrollListener);
        // Reused for every touch event, so no Rect is created per press.
        focusedViewRect = new Rect();
    }

    public void setAdapter(QuestionAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Go to next page in player
     */
    public void nextPage() {
        // On the last page the clamp in setPage keeps the same position, so the call does nothing.
        setPage(getPosition() + 1, true);
    }

    public void prevPage() {
        setPage(getPosition() - 1, true);
    }


    /**
     * Set page
     *
     * @param position target page
     * @param smooth   use smooth scroll or not
     */
    public void setPage(int position, boolean smooth) {
        // Example: with 10 items, 12 becomes 9 and -1 becomes 0.
        int scrollTo = clampPosition(position);
        if (smooth) {
            recyclerView.smoothScrollToPosition(scrollTo);
        } else {
            recyclerView.scrollToPosition(scrollTo);
        }
    }

    private int clampPosition(int position) {
        // With an empty adapter, min gives -1 and max lifts it to 0.
        return Math.max(0, Math.min(adapter.getItemCount() - 1, position));
    }

    /**
     * Get position of current player page
     *
     * @return position
     */
    public int getPosition() {
        return pageScrollListener.getPosition();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the press that starts a gesture is checked, not moves or releases.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The cast assumes the view was created with an Activity context.
            View view = ((Activity) getContext()).getCurrentFocus();
            if (view instanceof EditText) {
                view.getGlobalVisibleRect(focusedViewRect);
                // A press inside the field's visible bounds keeps the keyboard open, so the user
                // can still tap within the text.
                boolean needHideKeyboard = !focusedViewRect.contains((int) event.getRawX(), (int) event.getRawY());
                if (needHideKeyboard) {
                    view.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }
        }

        // The event is always passed on, so children still get the press that closed the keyboard.
        return super.dispatchTouchEvent(event);
    }

    public Question getCurrentItem() {
        // Indexes the adapter's list by the listener's position, so items must be loaded.
        return adapter.getItems().get(getPosition());
    }

    public void setScrollEnabled(boolean enabled) {
        recyclerView.setScrollEnabled(enabled);
    }

    public boolean isScrollEnabled() {
        return recyclerView.isScrollEnabled();
    }

    public void setPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageScrollListener.setPageChangeListener(pageChangeListener);
    }

    public void setData(List<Question> questions) {
        adapter.setItems(questions);
    }

    public LimitedRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
