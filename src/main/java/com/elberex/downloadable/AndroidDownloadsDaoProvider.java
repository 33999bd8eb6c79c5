/*
 * Configures the downloads database, whose only mapped table holds the DatabaseQueueDownloadable
 * rows used by the download queue storage.
 */
package com.elberex.downloadable;

import android.content.Context;

import com.elberex.objectstore.AndroidDaoProvider;

public class AndroidDownloadsDaoProvider extends AndroidDaoProvider {
    public AndroidDownloadsDaoProvider(Context context) {
        super(context, "downloads", null, 7);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[] {
                DatabaseQueueDownloadable.class
        };
    }
}
