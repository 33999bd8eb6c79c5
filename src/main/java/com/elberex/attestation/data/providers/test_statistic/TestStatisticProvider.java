/*
 * Keeps one TestStatistic per test, keyed by the test id, with ORMLite's object cache turned off
 * so reads reflect current rows, and reports whether any statistic is marked changed.
 */
package com.elberex.attestation.data.providers.test_statistic;

import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.providers.AttestationDao;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.LinkedList;

import javax.inject.Inject;

public class TestStatisticProvider extends DaoExtender<Integer, TestStatistic> {

    @Inject
    public TestStatisticProvider(@AttestationDao DaoProvider daoProvider) throws SQLException {
        super(daoProvider, TestStatistic.class);
        dao.setObjectCache(false);
    }

    public TestStatistic getOrCreate(int testId) {
        TestStatistic statistic = getObject(testId);
        if (statistic == null) {
            statistic = new TestStatistic();
            statistic.setId(testId);
            // A new statistic gets empty result lists rather than null before it is stored, so
            // both lists are present from its first save.
            statistic.setUserResults(new LinkedList<>());
            statistic.setLastUserResults(new LinkedList<>());
            addObject(statistic);
        }
        return statistic;
    }

    public boolean hasStatistic() {
        boolean hasStatistic = false;
        try {
            // True when at least one row has changed set to true; false on a query error.
            hasStatistic = getDao().queryBuilder().where().eq("changed", true).countOf() > 0L;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hasStatistic;
    }
}
