/*
 * Places downloaded files in a folder named after the app's label inside the public Downloads
 * directory, leaving the file name itself to SimpleNamingRule.
 */
package com.elberex.downloadable.download;

import android.content.Context;
import android.os.Environment;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleNamingRule;

import java.io.File;

public class DownloadsDirectoryNamingRule extends SimpleNamingRule {

    private File directory;

    public DownloadsDirectoryNamingRule(Context context) {
        String appName = context.getString(context.getApplicationInfo().labelRes);
        directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + appName);
        // Created only at construction; a folder removed later is not recreated.
        if (!directory.exists()) {
            directory.mkdirs();
        }

    }

    @Override
    public String getFilenameFromDownloadable(Downloadable value) {
        if (directory.exists()) {
            return directory.getAbsolutePath() + File.separator + super.getFilenameFromDownloadable(value);
        }

        // Null means no path is available because the folder is missing.
        return null;
    }
}
