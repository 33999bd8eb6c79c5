/*
 * Base for screen views that inflate a layout for a host container and share the activity, a
 * progress view, presenter, screen and action bar. initAndroidView must run once before any
 * root-based call: it inflates the layout, runs onRootInitialized and then bindView, and marks the
 * view constructed. addToContainer and removeFromContainer then attach or detach that root.
 * Lifecycle, menu and configuration hooks default to no-ops, and the fade helpers animate the
 * progress view or other views over the system medium animation time.
 */
package com.elberex.screens.android.screen.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;

import com.elberex.screens.Screen;
import com.elberex.screens.android.R;
import com.elberex.screens.android.app.activity.MenuActivity;
import com.elberex.screens.types.base.presenter.Presenter;

public abstract class AndroidView<PRESENTER extends Presenter> {

    private ViewGroup container;
    private View progress;
    private Activity activity;
    private View root;

    private ActionBar actionBar;
    private PRESENTER presenter;
    private Screen screen;
    private String title;

    /**
     * Set true only at the end of initAndroidView; ContainerView checks it so each view is
     * inflated and bound once.
     */
    private boolean isConstructed;

    // The system "medium" animation time duration, in milliseconds.
    private long animationLength;

    public void initAndroidView(ViewGroup container, View progress, Activity activity) {
        this.container = container;
        this.progress = progress;
        this.activity = activity;

        // attachToRoot is false, so the container supplies layout params but the root is added
        // only later by addToContainer.
        this.root = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);

        onRootInitialized(root);
        bindView(root);
        isConstructed = true;
        // Read after bindView, so any fade started from onRootInitialized or bindView runs with a
        // duration of 0.
        animationLength = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    protected abstract void bindView(View root);

    protected abstract int getLayoutId();

    public void addToContainer(ViewGroup container) {
        container.addView(root);
    }

    public void removeFromContainer(ViewGroup container) {
        container.removeView(root);
    }

    public void destroy() {

    }

    public View getRoot() {
        return root;
    }


    public void paused() {

    }

    public Context getContext() {
        return activity;
    }


    public Activity getActivity() {
        return activity;
    }

    public int getMenuResourceId() {
        return R.menu.empty;
    }

    public void onRootInitialized(View root) {

    }

    public void invalidateOptionsMenu() {
        getActivity().invalidateOptionsMenu();
    }

    public void prepareMenu(Menu menu) {

    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public void showed() {
    }


    public Screen getScreen() {
        return screen;
    }

    protected ViewGroup getContainer() {
        return container;
    }

    protected View getProgress() {
        return progress;
    }

    public void fadeInProgress() {
        if (progress != null) {
            // Posted to the progress view's queue so the fades start on the UI thread after
            // pending work; the background starts 1000 ms after the outer view and circle.
            progress.post(() -> {
                fadeIn(progress);
                fadeIn(progress.findViewById(R.id.progress_background), 1000);
                fadeIn(progress.findViewById(R.id.progress_circle));
            });
        }
    }

    public void fadeOutProgress() {
        if (progress != null) {
            progress.post(() -> {
                fadeOut(progress);
                fadeOut(progress.findViewById(R.id.progress_background));
            });
        }
    }

    public void onBackPressed() {
        activity.onBackPressed();
    }

    protected void fadeIn(View view) {
        fadeIn(view, 0);
    }

    protected void fadeOut(View view) {
        fadeOut(view, 0);
    }


    protected void fadeIn(View view, long delay) {
        if (view != null) {
            // Reset to transparent and made visible before animating, so every fade-in starts from
            // alpha 0 whatever state an earlier fade left.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);

            // Clearing the listener on the view's shared animator keeps a listener left by an
            // earlier fadeOut from hiding the view when this fade-in ends.
            view.animate()
                    .alpha(1f)
                    .setStartDelay(delay)
                    .setDuration(animationLength)
                    .setListener(null);
        }
    }

    protected void fadeOut(final View view, long delay) {
        // Views already GONE or INVISIBLE are left alone; at the end the view becomes GONE with
        // alpha back at 1, so a later plain setVisibility(VISIBLE) shows it fully opaque.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.animate()
                    .alpha(0f)
                    .setStartDelay(delay)
                    .setDuration(animationLength)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(View.GONE);
                            view.setAlpha(1f);
                        }
                    });
        }
    }


    protected int dpToPx(float dp) {
        // The cast truncates toward zero: 10.5 dp at density 1.5 gives 15.75, returned as 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    protected float pxToDp(int px) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, px, getContext().getResources().getDisplayMetrics());
    }

    public boolean isTransparent() {
        return false;
    }

    public boolean needSaveTranparent() {
        return false;
    }

    public void hided() {
    }

    public void hideKeyboard() {
        hideKeyboard(null);
    }

    protected void hideKeyboard(View view) {
        // Falls back to the focused view and then to the root, because any view attached to the
        // window supplies the window token.
        if (view == null) {
            view = getActivity().getCurrentFocus();
        }
        if (view == null) {
            view = getRoot();
        }

        InputMethodManager inputMethodService = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodService != null) {
            inputMethodService.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isConstructed() {
        return isConstructed;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }


    public void setPresenter(PRESENTER presenter) {
        this.presenter = presenter;
    }

    public PRESENTER getPresenter() {
        return presenter;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // Only a MenuActivity host is asked to refresh its action bar title; with other activities
        // the title is just stored.
        if (activity instanceof MenuActivity) {
            ((MenuActivity) activity).updateActionBarTitle();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }
}
