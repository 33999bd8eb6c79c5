/*
 * ORMLite DAO for persisted queue rows of DatabaseQueueDownloadable, keyed by Key. It reads rows
 * sorted by their "order" column and updates single columns (order, paused) through update
 * builders instead of rewriting whole rows. Every method catches SQLException, prints the stack
 * trace and carries on, so a failure gives an empty list or no change rather than an exception.
 */
package com.elberex.downloadable;

import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class DownloadsDao extends DaoExtender<Key, DatabaseQueueDownloadable> {
    public DownloadsDao(DaoProvider daoProvider) throws SQLException {
        super(daoProvider, DatabaseQueueDownloadable.class);
        // With the object cache off, each query builds new row objects instead of returning
        // instances it has seen before.
        dao.setObjectCache(false);
    }

    public List<DatabaseQueueDownloadable> getListByOrder() {
        try {
            // Ascending sort, so the row with the smallest order value comes first.
            return dao.queryBuilder().orderBy("order", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    public void setOrder(Key key, int order) {
        try {
            UpdateBuilder<DatabaseQueueDownloadable, Key> builder = dao.updateBuilder();
            builder.updateColumnValue("order", order);
            // Only the row whose id equals the key changes, and its other columns stay as stored.
            builder.where().idEq(key);
            builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(DatabaseQueueDownloadable dbDownload) {
        try {
            dao.delete(dbDownload);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setPaused(Key key, boolean paused) {
        try {
            UpdateBuilder<DatabaseQueueDownloadable, Key> updateBuilder = dao.updateBuilder();
            // Filters on the column named "key" rather than using idEq, and writes only the paused
            // column.
            updateBuilder.where().eq("key", key);
            updateBuilder.updateColumnValue("paused", paused);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
