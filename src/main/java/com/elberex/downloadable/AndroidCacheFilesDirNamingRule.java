/*
 * Builds absolute cache paths for downloads, preferring external cache storage and falling back to
 * internal cache, with either a fixed title or the base rule's name.
 */
package com.elberex.downloadable;

import android.content.Context;

import java.io.File;

public class AndroidCacheFilesDirNamingRule extends SimpleNamingRule {

    private final Context context;
    private String title;

    /**
     * With a title, every downloadable resolves to the same file name.
     */
    public AndroidCacheFilesDirNamingRule(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public AndroidCacheFilesDirNamingRule(Context context) {
        this.context = context;
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        File cacheDir = context.getExternalCacheDir();
        // With no title given, the name is taken from the downloadable on each call.
        String name = title;
        if(name == null){
            name = super.getFilenameFromDownloadable(downloadable);
        }

        if(cacheDir == null){
            cacheDir = context.getCacheDir();
        }
        // mkdirs creates the directory when needed; null is returned only when neither cache
        // directory is available.
        if(cacheDir != null){
            cacheDir.mkdirs();
            return cacheDir.getAbsolutePath() + "/" + name;
        }

        return null;
    }
}
