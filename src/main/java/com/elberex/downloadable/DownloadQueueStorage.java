package com.elberex.downloadable;

import java.util.List;

/**
 * Persistence behind DownloadQueue; getAll must return items in queue order.
 */
public interface DownloadQueueStorage {
    /**
     * @return items of {@link DownloadQueue} in right order. Implementation can wraps {@link Downloadable} items to {@link QueueDownloadable} to persistence
     */
    List<? extends QueueDownloadable> getAll();

    /**
     * Add item to queue with persistence
     */
    void add(QueueDownloadable downloadable);

    /**
     * Remove item from queue with persistence
     */
    void remove(Key key);

    /**
     * Stores a batch of items in one call.
     */
    void addList(List<QueueDownloadable> downloadableList);

}
