/*
 * Decides whether a download is still wanted; DownloadObservable asks it after each chunk, and
 * AlwaysActual answers yes for every item.
 */
package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;

public interface DownloadLifecycleController {

    boolean isDownloadableActual(Downloadable downloadable);

    class AlwaysActual implements DownloadLifecycleController {

        @Override
        public boolean isDownloadableActual(Downloadable downloadable) {
            return true;
        }
    }
}
