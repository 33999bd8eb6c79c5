/*
 * Supplies the OrmLite Dao for an entity class, as used by DaoExtender.
 */
package com.elberex.objectstore;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public interface DaoProvider {

    <DATA, ID> Dao<DATA, ID> getDaoForClass(Class<DATA> dataClass) throws SQLException;
}
