/*
 * Reads Test rows: a level's tests, a count of new or checked tests, one test's name and the first
 * tests by order. Column names come from the constant fields, and each method catches
 * SQLException, prints it and falls back to an empty list, 0 or null.
 */
package com.elberex.attestation.data.providers.test;

import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.providers.AttestationDao;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TestProvider extends DaoExtender<Integer, Test> {
    /**
     * Database column names shared by the queries below.
     */
    private final String IS_NEW = "isNew";
    private final String IS_CHECKED = "isChecked";
    private final String ORDER = "order";
    private final String LEVEL_ID = "level_id";
    private final String NAME = "name";

    @Inject
    public TestProvider(@AttestationDao DaoProvider daoProvider) throws SQLException {
        super(daoProvider, Test.class);
    }

    public List<Test> getListByLevelId(int levelId) {
        List<Test> items;
        try {
            // Filters by level_id and sorts ascending by order; on error an empty list replaces
            // the result.
            items = getDao().queryBuilder().orderBy(ORDER, true).where().eq(LEVEL_ID, levelId).query();
        } catch (SQLException e) {
            items = new ArrayList<>();
            e.printStackTrace();
        }
        return items;
    }

    public int getNewCount() {
        try {
            // Counts rows where isNew or isChecked is true, so a test with isNew false and
            // isChecked true still counts, once; the long count is narrowed to int.
            return (int) getDao().queryBuilder()
                    .where()
                    .eq(IS_NEW, true)
                    .or()
                    .eq(IS_CHECKED, true)
                    .countOf();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
        return 0;
    }

    public String getTestName(int testId) {
        try {
            // Selects only the name column of at most one row with this id and returns it when
            // exactly one row matched, else null.
            List<Test> tests = getDao().queryBuilder().selectColumns(NAME)
                    .limit(1L)
                    .where()
                    .idEq(testId)
                    .query();
            if (tests.size() == 1) {
                return tests.get(0).getName();
            }
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public List<Test> getTests(long limit) {
        try {
            // Takes the first limit tests across all levels, sorted ascending by order with no
            // level filter; a limit of 3 over ten tests returns the three with the lowest order
            // values.
            return getDao().queryBuilder()
                    .orderBy(ORDER, true)
                    .limit(limit)
                    .query();
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
        return new ArrayList<>();
    }
}
