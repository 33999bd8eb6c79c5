/*
 * Transparent dialog-style view that warns about interrupting a test. It sends taps on its
 * background and its start button to the presenter, renders the warning text as HTML and can show
 * a network error notice.
 */
package com.elberex.attestation.screens.tests.process_alert;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.elberex.attestation.R;
import com.elberex.core.services.Notifier;
import com.elberex.screens.android.screen.base.AndroidView;

public class TestProcessAlertAndroidView extends AndroidView<TestProcessAlertPresenter> {

    @Override
    protected void bindView(View root) {
        // Tapping the popup container dismisses the alert through the presenter.
        root.findViewById(R.id.test_popup).setOnClickListener(v -> getPresenter().onRootClick());
        root.findViewById(R.id.start).setOnClickListener(v -> getPresenter().onStartClick());

        TextView tv = root.findViewById(R.id.message);
        // Html.fromHtml turns the markup in the string resource into styled text before it is set
        // on the view.
        tv.setText(Html.fromHtml(getContext().getString(R.string.tests_test_interrupt_alert_text)));
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.tests_details_test_title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_attesttaion_interupt;
    }

    @Override
    public boolean isTransparent() {
        // Reported as transparent, to match the overlay layout of the dialog.
        return true;
    }

    public void showNetworkError() {
        // Shown as a long notification attached to the root view.
        Notifier.notify(getRoot(), R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG);
    }

}
