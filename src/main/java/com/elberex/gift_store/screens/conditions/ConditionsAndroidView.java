/*
 * Renders the conditions text as Markdown, shows error toasts on the root view, and sends every
 * close control to the presenter's onCloseClick. Which close controls exist depends on the layout:
 * the toolbar and the close view are each optional, and on tablets a tap on the frame view also
 * closes the screen, which reports itself transparent there.
 */
package com.elberex.gift_store.screens.conditions;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elberex.core.ExtensionsKt;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.Notifier;
import com.elberex.gift_store.R;
import com.elberex.screens.android.screen.base.AndroidView;

import javax.inject.Inject;

public class ConditionsAndroidView extends AndroidView<ConditionsPresenter> {

    private TextView conditionsView;

    private final boolean isTablet;

    @Inject
    public ConditionsAndroidView(@IsTablet boolean isTablet) {
        super();
        this.isTablet = isTablet;
    }

    @Override
    protected void bindView(View root) {
        conditionsView = root.findViewById(R.id.conditions);
        Toolbar toolbar = root.findViewById(R.id.custom_toolbar);
        // The toolbar may be absent from the inflated layout, so it is set up only when found.
        if (toolbar != null) {
            toolbar.setTitle(R.string.giftstore_rating_conditions_label);
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(v -> getPresenter().onCloseClick());
        }
        View closeView = root.findViewById(R.id.close);
        if (closeView != null) {
            closeView.setOnClickListener(v -> getPresenter().onCloseClick());
        }
        // Tablet layouts must contain the frame view, because its lookup is used without a null
        // check.
        if (isTablet) {
            root.findViewById(R.id.frame).setOnClickListener(v -> getPresenter().onCloseClick());
        }
    }

    @Override
    public void showed() {
        super.showed();
        // On phones the close icon becomes the action bar's home indicator; tablets use the frame
        // and close views instead.
        if (!isTablet) {
            if (getActionBar() != null) {
                getActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            }
        }
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.giftstore_rating_conditions_label);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_conditions;
    }

    /**
     * conditionsView is assigned in bindView, so this must be called only after binding.
     */
    public void showConditions(String conditions) {
        ExtensionsKt.toMarkDown(conditionsView, conditions, null);
    }

    public void showToastNoNetwork() {
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

    public void showToastNoConditions() {
        Notifier.notify(getRoot(), R.string.giftstore_file_rules_load_6001_error_text, Notifier.Length.LONG);
    }

    @Override
    public boolean isTransparent() {
        return isTablet;
    }
}
