/*
 * Builds an OrmLite SQLite schema from the entity classes a subclass returns from getTables, and
 * hands out DAOs through DaoProvider. On first creation every listed class gets a table. On any
 * version change every table is dropped and rebuilt, so stored rows are discarded rather than
 * migrated. recreateBase performs the same reset on demand.
 */
package com.elberex.objectstore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public abstract class AndroidDaoProvider extends OrmLiteSqliteOpenHelper implements DaoProvider {


    public AndroidDaoProvider(Context context, String databaseName, SQLiteDatabase.CursorFactory factory
            , int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource){
        // onCreate cannot throw a checked exception, so the SQLException is wrapped and creation
        // stops at the first table that fails.
        for (Class table : getTables()){
            try {
                TableUtils.createTable(connectionSource, table);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        for (Class table : getTables()){
            try {
                // The true argument makes OrmLite ignore drop errors, such as a table that does
                // not exist yet.
                TableUtils.dropTable(connectionSource, table, true);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        onCreate(database, connectionSource);
    }

    /**
     * Unlike onUpgrade, a failing drop is only printed and the loop goes on, but a failing create
     * in onCreate still throws.
     */
    public void recreateBase(){
        for (Class table : getTables()){
            try {
                TableUtils.dropTable(getConnectionSource(), table, true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        onCreate(getWritableDatabase(), getConnectionSource());
    }

    @Override
    public <DATA, ID> Dao<DATA, ID> getDaoForClass(Class<DATA> dataClass) throws SQLException {
        // Delegates to the helper's own getDao, so every DAO uses this helper's connection source.
        return getDao(dataClass);
    }

    /**
     * Tables are created and dropped in array order; a null array would fail in the for-each
     * loops.
     */
    protected abstract Class<?>[] getTables();

}
