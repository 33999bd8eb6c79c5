/*
 * Maps each downloadable to a file in the app's internal files directory using the base rule's
 * name.
 */
package com.elberex.downloadable;

import android.content.Context;

public class AndroidSimpleFilesDirNamingRule extends SimpleNamingRule {

    private final Context context;

    public AndroidSimpleFilesDirNamingRule(Context context) {
        this.context = context;
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        return getFileDownloadDir() + super.getFilenameFromDownloadable(downloadable);
    }

    /**
     * The trailing slash lets callers append a bare file name directly.
     */
    public String getFileDownloadDir(){
        return context.getFilesDir().getAbsolutePath() + "/";
    }
}
