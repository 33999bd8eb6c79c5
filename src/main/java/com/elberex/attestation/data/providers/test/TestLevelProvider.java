package com.elberex.attestation.data.providers.test;

import com.elberex.attestation.data.db.tests.TestLevel;
import com.elberex.attestation.data.providers.AttestationDao;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Gives data access to test levels through a DAO obtained from the injected attestation database
 * provider. Its one added query lists the levels in ascending "order" column.
 */
public class TestLevelProvider extends DaoExtender<Integer, TestLevel> {

    @Inject
    public TestLevelProvider(@AttestationDao DaoProvider daoProvider) throws SQLException {
        // Binds the inherited DAO to the TestLevel table; an SQLException from the base
        // constructor propagates to whoever constructs the provider.
        super(daoProvider, TestLevel.class);
    }

    /**
     * All levels sorted ascending by "order". A query failure is logged and yields an empty list.
     */
    public List<TestLevel> getListOrdered() {
        try {
            return getDao().queryBuilder().orderBy("order", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
