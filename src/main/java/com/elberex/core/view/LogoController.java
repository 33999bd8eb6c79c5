/*
 * Singleton that shows or hides the logo in the toolbar of whichever screen is attached. The
 * toolbar is stored by attachActivity or attachToolbar and dropped by detachActivity, and every
 * logo call does nothing while no toolbar is stored.
 */
package com.elberex.core.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.R;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.services.configuration.ConfigurationManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LogoController {

    @NonNull
    private final ConfigurationManager configurationManager;
    @Nullable
    private ElberexToolbar toolbar;
    private final boolean isTablet;

    @Inject
    public LogoController(@IsTablet boolean isTablet, @NonNull ConfigurationManager configurationManager) {
        this.isTablet = isTablet;
        this.configurationManager = configurationManager;
    }

    public void hideLogo() {
        if (this.toolbar != null) {
            toolbar.hideLogo();
        }
    }

    /**
     * Only tablets get a logo; phones have it hidden. The configured logo is used when it has some
     * size, otherwise the bundled toolbar drawable.
     */
    public void showCompanyLogo() {
        if (!this.isTablet) {
            hideLogo();
            return;
        }
        if (this.toolbar != null) {
            final Image logo = configurationManager.getConfiguration().getLogo();
            if (logo != null && logo.hasAnySize()) {
                this.toolbar.setLogo(logo);
            } else {
                this.toolbar.setLogo(ContextCompat.getDrawable(toolbar.getContext(), R.drawable.pic_toolbar_logo));
            }
        }
    }

    /**
     * Clearing the reference keeps this singleton from holding on to the toolbar of an activity
     * that is gone.
     */
    public void detachActivity() {
        this.toolbar = null;
    }

    /**
     * Looks the toolbar up by id; if the layout has no such view, the stored reference is null.
     */
    public void attachActivity(@NonNull AppCompatActivity activity) {
        this.toolbar = activity.findViewById(R.id.toolbar);
    }

    public void attachToolbar(@Nullable ElberexToolbar toolbar) {
        this.toolbar = toolbar;
    }
}
