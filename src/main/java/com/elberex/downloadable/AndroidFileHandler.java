/*
 * Android file storage handler that saves downloads under the app's internal files directory and
 * delivers results on the main-thread scheduler.
 */
package com.elberex.downloadable;

import android.content.Context;

import com.elberex.downloadable.download.RealFileStorageHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.OkHttpClient;

public class AndroidFileHandler extends RealFileStorageHandler {

    /**
     * Kept for subclasses.
     */
    protected final Context mContext;

    public AndroidFileHandler(OkHttpClient client, Context context) {
        super(client, new AndroidSimpleFilesDirNamingRule(context), AndroidSchedulers.mainThread());
        mContext = context;
    }
}
