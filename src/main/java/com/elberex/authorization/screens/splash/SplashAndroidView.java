/*
 * Renders the splash screen: a logo image, a circular progress indicator with text, a notice for
 * partially loaded data, and a retry dialog when configuration fails to load. The retry dialog
 * calls back into SplashPresenter.loadConfig. View references are set only in bindView, so the
 * other methods rely on it having run first.
 */
package com.elberex.authorization.screens.splash;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elberex.commonresources.views.ElberexCircleProgressTextView;
import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.screens.CommonVersionAndroidView;
import com.elberex.core.services.Notifier;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import javax.inject.Inject;

public class SplashAndroidView extends CommonVersionAndroidView<SplashPresenter> {

    private ElberexCircleProgressTextView progressCircleTextView;
    private ImageView logoImageView;

    @Inject
    public SplashAndroidView(@IsTablet boolean isTablet) {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.elberex.authorization.R.layout.screen_splash;
    }

    @Override
    protected void bindView(View view) {
        // The progress view id comes from the core module's R, while the logo id comes from this
        // module's R.
        progressCircleTextView = view.findViewById(R.id.progress_circle);
        logoImageView = view.findViewById(com.elberex.authorization.R.id.splash_image);

        //Если необходимо установить расположение логотипа по центру, необходимо задать значение "center" параметру "authorization_logo" в строках
        if (getContext().getString(com.elberex.authorization.R.string.authorization_logo).equals("center")) {
            // Setting bottomToBottom to 0, which is ConstraintLayout.LayoutParams.PARENT_ID,
            // constrains the logo's bottom to the parent on top of the layout's other constraints.
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) logoImageView.getLayoutParams();
            lp.bottomToBottom = 0;
        }
    }

    public void messageSomeDataNotLoaded() {
        // The notice is skipped when the view has no context.
        if (getContext() != null) {
            Notifier.notify(this.getRoot(), com.elberex.authorization.R.string.common_some_data_not_load_alert_text, Notifier.Length.LONG);
        }
    }

    public void fadeInLogoAndShowProgress() {
        // Only the logo's visibility changes here; the progress view is not touched.
        logoImageView.setVisibility(View.VISIBLE);
    }

    public void showConfigLoadingError() {
        Activity context = getActivity();

        // No dialog is shown while the activity is finishing.
        if (!context.isFinishing()) {
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context);

            builder.setMessage(com.elberex.authorization.R.string.common_internet_connect_error_alert_text);

            builder.setPositiveButton(com.elberex.authorization.R.string.auth_alert_msg_try_again,
                    (dialog, which) -> getPresenter().loadConfig(null));

            // Cancelling the dialog retries too, so both the button and a cancel call
            // loadConfig(null).
            builder.setOnCancelListener(
                    dialog -> getPresenter().loadConfig(null)
            );

            builder.show();
        }
    }

    public void hideCircleProgress() {
        progressCircleTextView.setVisibility(View.GONE);
    }

    public void showCircleProgress() {
        progressCircleTextView.setVisibility(View.VISIBLE);
        // Progress is reset to 0 on each show, so a new load starts from empty.
        progressCircleTextView.setProgress(0);
    }

    public void setLoadProgress(int progress) {
        progressCircleTextView.setProgressAnimated(progress);
    }
}
