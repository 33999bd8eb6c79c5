/*
 * Places downloads in the app's external cache directory under the base rule's file name, creating
 * the directory first.
 */
package com.elberex.downloadable;

import android.content.Context;

import java.io.File;

public class AndroidExternalCacheFilesDirNamingRule extends SimpleNamingRule {

    private final Context context;

    public AndroidExternalCacheFilesDirNamingRule(Context context) {
        this.context = context;
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        File externalCacheDir = context.getExternalCacheDir();

        // getExternalCacheDir is null when shared storage is unavailable; unlike the other cache
        // rule there is no internal fallback, so null is returned.
        if (externalCacheDir != null) {
            externalCacheDir.mkdirs();
            return externalCacheDir.getAbsolutePath() + "/" + super.getFilenameFromDownloadable(downloadable);
        }
        return null;
    }
}
