/*
 * Persists download queue entries through DownloadsDao, storing each one as a
 * DatabaseQueueDownloadable so that queue order, the pause flag and the key are kept; getAll
 * returns them in the DAO's order.
 */
package com.elberex.downloadable;

import java.util.ArrayList;
import java.util.List;

public class AndroidDownloadQueueStorage implements DownloadQueueStorage {
    private DownloadsDao dao;

    public AndroidDownloadQueueStorage(DownloadsDao dao) {
        this.dao = dao;
    }

    @Override
    public List<? extends QueueDownloadable> getAll() {
        return dao.getListByOrder();
    }

    /**
     * Wraps the item with the given order and takes the pause flag from the item itself.
     */
    public void add(Key key, QueueDownloadable downloadable, int order) {
        DatabaseQueueDownloadable item = new DatabaseQueueDownloadable(downloadable, order, downloadable.isPausedByUser());
        dao.addObject(item);
    }

    @Override
    public void add(QueueDownloadable downloadable) {
        // Only entries that are already DatabaseQueueDownloadable are stored; any other type is
        // ignored without error.
        if (downloadable instanceof DatabaseQueueDownloadable)
            dao.addObject((DatabaseQueueDownloadable) downloadable);
    }

    @Override
    public void remove(Key idOrder) {
        DatabaseQueueDownloadable databaseObject = null;
        // Scans every stored item and keeps the last one whose key matches ignoring order, so at
        // most one row is deleted per call.
        for (DatabaseQueueDownloadable item: dao.getList()) {
            if (item.key.equalsIgnoreOrder(idOrder)) {
                databaseObject = item;
            }
        }
        if (databaseObject != null)
            dao.delete(databaseObject);
    }

    @Override
    public void addList(List<QueueDownloadable> queueDownloadables) {
        List<DatabaseQueueDownloadable> items = new ArrayList<>();
        for (QueueDownloadable queueDownloadable : queueDownloadables) {
            // Each entry is rewrapped around its original downloadable, keeping its order and
            // pause flag.
            DatabaseQueueDownloadable item = new DatabaseQueueDownloadable(queueDownloadable.getOriginalDownloadable(), queueDownloadable.getOrder(), queueDownloadable.isPausedByUser());
            items.add(item);
        }
        dao.addList(items);
    }
}
