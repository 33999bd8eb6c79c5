/*
 * Contract for a storage back end that downloads items, reports to a supplied listener list and
 * can pause. It maps each item to a local File and reports the item's stored size and whether it
 * is complete or currently downloading.
 */
package com.elberex.downloadable;

import java.io.File;
import java.util.List;

public interface FileStorageHandler {
    void addDownload(Downloadable downloadable);

    void setListeners(List<ProgressListener> listeners);

    void pause();

    boolean isPaused();

    File getFile(Downloadable downloadable);

    boolean isDownloaded(Downloadable downloadable);

    List<Downloadable> getCurrentlyDownloadingList();

    boolean isCurrentlyDownloading(Downloadable downloadable);

    void download(Downloadable downloadable);

    void delete(Downloadable downloadable);

    void remove(Downloadable downloadable);

    long getActualSize(Downloadable downloadable);
}
