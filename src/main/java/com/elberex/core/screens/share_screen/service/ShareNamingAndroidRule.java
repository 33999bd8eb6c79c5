/*
 * File naming rule for shared downloads. It inherits the app files-directory naming and is
 * injectable with a Context.
 */
package com.elberex.core.screens.share_screen.service;

import android.content.Context;

import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule;
import com.elberex.downloadable.Downloadable;

import javax.inject.Inject;

public class ShareNamingAndroidRule extends AndroidSimpleFilesDirNamingRule {
    @Inject
    public ShareNamingAndroidRule(Context context) {
        super(context);
    }

    /**
     * Delegates unchanged, so shared files are named exactly as by the parent rule.
     */
    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        return super.getFilenameFromDownloadable(downloadable);
    }
}
