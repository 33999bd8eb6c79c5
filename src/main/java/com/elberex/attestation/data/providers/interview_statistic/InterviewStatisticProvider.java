/*
 * Keeps one InterviewStatistic per interview, keyed by the interview id itself, and reports
 * whether any stored statistic is marked changed.
 */
package com.elberex.attestation.data.providers.interview_statistic;

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.providers.AttestationDao;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;

import javax.inject.Inject;

public class InterviewStatisticProvider extends DaoExtender<Integer, InterviewStatistic> {
    @Inject
    public InterviewStatisticProvider(@AttestationDao DaoProvider daoProvider) throws SQLException {
        super(daoProvider, InterviewStatistic.class);
        // Turns off ORMLite's object cache for this DAO so lookups build objects from the current
        // rows instead of reusing earlier instances.
        dao.setObjectCache(false);
    }

    public InterviewStatistic getOrCreate(int interviewId) {
        // When no statistic exists for the id, a new one with that same id is added before it is
        // returned.
        InterviewStatistic statistic = getObject(interviewId);
        if (statistic == null) {
            statistic = new InterviewStatistic();
            statistic.setId(interviewId);
            addObject(statistic);
        }
        return statistic;
    }

    public boolean hasStatistic() {
        boolean hasStatistic = false;
        try {
            // True when at least one row has changed set to true; a query error leaves the default
            // false.
            hasStatistic = getDao().queryBuilder().where().eq("changed", true).countOf() > 0L;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return hasStatistic;
    }
}
