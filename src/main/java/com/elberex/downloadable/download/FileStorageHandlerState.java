/*
 * Shared mutable state of the storage handler: the pause flag, the item being downloaded and items
 * flagged for deletion mid-download. Items are matched by Key.of(...).equalsIgnoreOrder rather
 * than identity, so an equivalent instance counts as the same download.
 */
package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.Key;

import java.util.ArrayList;
import java.util.List;

class FileStorageHandlerState {

    /**
     * Holds at most one item because addToCurrent clears it first; getCurrent hands out this live
     * list.
     */
    private List<Downloadable> current = new ArrayList<>();
    /**
     * Filled by delete requests during a download and drained by the lifecycle check once it acts
     * on an entry.
     */
    private List<Downloadable> deleted = new ArrayList<>();
    private boolean isPaused;

    boolean isPaused() {
        return isPaused;
    }

    void setPaused(boolean paused) {
        isPaused = paused;
    }

    List<Downloadable> getCurrent() {
        return current;
    }

    boolean isCurrentlyDownloading(Downloadable downloadable) {
        return isDownloadableInList(downloadable, current);
    }

    synchronized void addToCurrent(Downloadable downloadable) {
        current.clear();
        current.add(downloadable);
    }

    synchronized void removeFromCurrent(Downloadable downloadable) {
        removeFromList(downloadable, current);
    }

    void addDeletedDownloadable(Downloadable downloadable) {
        deleted.add(downloadable);
    }

    boolean isDeleted(Downloadable downloadable) {
        return isDownloadableInList(downloadable, deleted);
    }

    void removeFromDeleted(Downloadable downloadable) {
        removeFromList(downloadable, deleted);
    }

    private synchronized boolean isDownloadableInList(Downloadable downloadable, List<Downloadable> list) {
        for (int i = 0; i < list.size(); i++) {
            if (Key.of(list.get(i)).equalsIgnoreOrder(Key.of(downloadable))) {
                return true;
            }
        }
        return false;
    }

    private synchronized void removeFromList(Downloadable downloadable, List<Downloadable> list) {
        for (int i = 0; i < list.size(); i++) {
            if (Key.of(list.get(i)).equalsIgnoreOrder(Key.of(downloadable))) {
                // Only the first matching entry is removed, so a duplicate needs another call.
                list.remove(i);
                return;
            }
        }
    }

}
