/*
 * Wraps a subclass's screen in a shared details layout with a toolbar, a placeholder area, an
 * empty state, and support and refresh controls. initAndroidView() inflates that layout, puts the
 * subclass's own root view into its content container and wires the clicks to the presenter. The
 * presenter then switches between three states: placeholder (showPlaceHolder), content
 * (onDataLoaded) and empty (onDataNotLoaded). Each of these sets the visibility of all three
 * areas.
 */
package com.elberex.core.screens.details;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.elberex.core.R;
import com.elberex.core.services.Notifier;
import com.elberex.core.view.ElberexToolbar;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

public abstract class BaseDetailsView<PRESENTER extends BaseDetailsPresenter>
        extends AndroidView<PRESENTER> {

    private ViewGroup root;
    private ViewGroup container;

    private ViewGroup placeHolder;
    protected View empty;
    private View support;
    private View refresh;
    private View supportText;
    private String title;

    @Override
    public void initAndroidView(ViewGroup listLayout, View view, Activity activity) {
        super.initAndroidView(listLayout, view, activity);
        // Inflated without attaching. addToContainer() and removeFromContainer() move this
        // wrapper, not the subclass's view, in and out of the screen container.
        root = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.screen_details_common, listLayout, false);
        container = root.findViewById(R.id.container);
        empty = root.findViewById(R.id.empty);
        empty.setVisibility(View.GONE);
        support = root.findViewById(R.id.support);
        supportText = root.findViewById(R.id.support_text);
        support.setOnClickListener(v -> getPresenter().onSupportClick());
        refresh = root.findViewById(R.id.refresh);
        refresh.setOnClickListener(v -> getPresenter().onRefreshClick());

        placeHolder = root.findViewById(R.id.placeholder);
        container.addView(getRoot());
        ElberexToolbar appBarLayout = root.findViewById(R.id.details_toolbar);
        // The toolbar's navigation icon sends the user back through the presenter.
        appBarLayout.setNavigationOnClickListener(v->getPresenter().back());
        // The default id is 0, so the placeholder group stays empty unless a subclass returns a
        // layout id. Only then is it filled and shown at start.
        if (getPlaceHolderLayoutId() != 0) {
            setPlaceHolder(getPlaceHolderLayoutId());
            showPlaceHolder();
        }
    }

    @Override
    public void addToContainer(ViewGroup container) {
        container.addView(root);
    }

    @Override
    public void removeFromContainer(ViewGroup container) {
        container.removeView(root);
    }

    public void onDataLoaded() {
        placeHolder.setVisibility(View.GONE);
        empty.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        // The action bar is shown again only if the screen's options allow one, while
        // onDataNotLoaded() hides it whenever one exists.
        if (isActionBarEnabled() && getActionBar() != null) {
            getActionBar().show();
        }
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        super.setTitle(title);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void onDataNotLoaded() {
        placeHolder.setVisibility(View.GONE);
        empty.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
        if (getActionBar() != null)
            getActionBar().hide();
    }

    public void setTitleNothingHere() {
        setTitle(getContext().getString(R.string.common_nothing_here_error_text));
    }

    /**
     * The three support-area methods each set all three controls. Here only refresh shows;
     * showSupportButton() shows the text and the button, and hideSupportButtons() shows the text
     * only.
     */
    public void showRefreshButton() {
        refresh.setVisibility(View.VISIBLE);
        supportText.setVisibility(View.GONE);
        support.setVisibility(View.GONE);
    }

    public void showSupportButton() {
        refresh.setVisibility(View.GONE);
        supportText.setVisibility(View.VISIBLE);
        support.setVisibility(View.VISIBLE);
    }

    public void showNoNetworkToast() {
        Notifier.notify(getRoot(),R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    public void hideSupportButtons() {
        refresh.setVisibility(View.GONE);
        supportText.setVisibility(View.VISIBLE);
        support.setVisibility(View.GONE);
    }

    @LayoutRes
    public int getPlaceHolderLayoutId() {
        return 0;
    }

    private void setPlaceHolder(int layoutId) {
        // The layout is inflated into the placeholder group and attached to it.
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        layoutInflater.inflate(layoutId, placeHolder);
    }

    public void showPlaceHolder() {
        placeHolder.setVisibility(View.VISIBLE);
        empty.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
    }

    public void hidePlaceHolder() {
        if (placeHolder != null) {
            placeHolder.setVisibility(View.GONE);
        }
        empty.setVisibility(View.VISIBLE);
    }

    /**
     * A screen without a ScreenOptions annotation counts as having an action bar; otherwise only
     * an explicit DISABLED turns it off.
     */
    private boolean isActionBarEnabled() {
        ScreenOptions options = getScreen().getClass().getAnnotation(ScreenOptions.class);
        return options == null || options.hasActionBar() != OptionValue.DISABLED;
    }
}
