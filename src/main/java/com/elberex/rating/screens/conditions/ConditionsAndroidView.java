/*
 * Android view for the conditions screen: it renders the conditions text as Markdown into a
 * TextView. Toolbar navigation, a close button and, on tablets, taps on the surrounding frame all
 * call the presenter's onCloseClick. On tablets the view also reports itself as transparent. Two
 * methods show long notices, one for a network failure and one for any other load failure.
 */
package com.elberex.rating.screens.conditions;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elberex.core.ExtensionsKt;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.Notifier;
import com.elberex.rating.R;
import com.elberex.screens.android.screen.base.AndroidView;

import javax.inject.Inject;

public class ConditionsAndroidView extends AndroidView<ConditionsPresenter> {

    /**
     * Assigned in bindView; showConditions depends on bindView having run first.
     */
    private TextView conditionsView;

    private final boolean isTablet;

    @Inject
    public ConditionsAndroidView(@IsTablet boolean isTablet) {
        this.isTablet = isTablet;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.screen_conditions;
    }

    @Override
    protected void bindView(View view) {
        conditionsView = view.findViewById(R.id.conditions);

        // The toolbar and the close button are each looked up and wired only when the inflated
        // layout contains them, so a layout may carry either one or both.
        final Toolbar toolbar = view.findViewById(R.id.custom_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.achievements_rating_conditions_label);
            toolbar.setNavigationIcon(R.drawable.ic_close);
            toolbar.setNavigationOnClickListener(v -> getPresenter().onCloseClick());
        }

        final View close = view.findViewById(R.id.close);
        if (close != null) close.setOnClickListener(v -> getPresenter().onCloseClick());

        // When isTablet is true the layout must contain a view with id frame, since the result of
        // findViewById is used without a null check.
        if (isTablet) view.findViewById(R.id.frame).setOnClickListener(v -> getPresenter().onCloseClick());
    }

    /**
     * Tablet instances report themselves transparent, in step with the frame-tap dismissal set up
     * in bindView.
     */
    @Override
    public boolean isTransparent() {
        return isTablet;
    }

    public void showConditions(final String conditions) {
        ExtensionsKt.toMarkDown(conditionsView, conditions, null);
    }

    /**
     * Both notices are attached to the view's root and stay up for the long duration.
     */
    public void showToastNoNetwork() {
        Notifier.notify(getRoot(), R.string.achievements_data_dwnld_error_alert_text, Notifier.Length.LONG);
    }

    public void showToastNoConditions() {
        Notifier.notify(getRoot(), R.string.achievements_file_rules_load_6001_error, Notifier.Length.LONG);
    }
}
