/*
 * Configures the shared base DAO provider for the attestation module by passing it a fixed
 * database name, a null argument and schema version 41, and by returning the entity classes whose
 * tables belong in that database. The dependency injector builds it from an Android Context alone,
 * so callers never pass the name or version themselves.
 */
package com.elberex.attestation;

import android.content.Context;

import com.elberex.attestation.data.beans.AttestationIsCheckedBean;
import com.elberex.attestation.data.beans.AttestationIsNewBean;
import com.elberex.attestation.data.beans.competencies.CompetenciesIsNewBean;
import com.elberex.attestation.data.db.competencies.CompetenciesTest;
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic;
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic;
import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.data.db.interviews.InterviewLevel;
import com.elberex.attestation.data.db.interviews.InterviewQuestion;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.db.tests.TestLevel;
import com.elberex.attestation.data.db.tests.TestQuestion;
import com.elberex.core.data.db.BaseDaoProvider;

import javax.inject.Inject;

/**
 * Database named "attestation_module" at schema version 41; table classes are listed in getTables.
 */
public class AttestationDaoProvider extends BaseDaoProvider {

    @Inject
    public AttestationDaoProvider(
            final Context context
    ) {
        // The name and version are fixed here, so every injected instance opens the same database
        // at the same schema version.
        super(
                context,
                "attestation_module",
                null,
                41
        );
    }

    @Override
    protected Class<?>[] getTables() {
        // An entity class left out of this array is not one of this database's tables; the blank
        // line sets the three competency classes apart from the interview, test and flag classes.
        return new Class[]{
                InterviewLevel.class,
                Interview.class,
                InterviewQuestion.class,
                InterviewStatistic.class,
                TestLevel.class,
                Test.class,
                TestQuestion.class,
                TestStatistic.class,
                AttestationIsNewBean.class,
                AttestationIsCheckedBean.class,

                CompetenciesTest.class,
                CompetenciesTestStatistic.class,
                CompetenciesIsNewBean.class
        };
    }
}
