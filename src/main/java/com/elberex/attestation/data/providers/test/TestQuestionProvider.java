/*
 * Loads a test's questions, sorted ascending by order, as a LinkedList of QuestionCommon values.
 */
package com.elberex.attestation.data.providers.test;

import com.elberex.attestation.data.db.tests.TestQuestion;
import com.elberex.attestation.data.providers.AttestationDao;
import com.elberex.finaltest.data.common.QuestionCommon;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.LinkedList;

import javax.inject.Inject;

public class TestQuestionProvider extends DaoExtender<Integer, TestQuestion> {

    @Inject
    public TestQuestionProvider(@AttestationDao DaoProvider daoProvider) throws SQLException {
        super(daoProvider, TestQuestion.class);
    }

    public LinkedList<QuestionCommon> getQuestionsByTestID(int testId) {
        try {
            // Copying into LinkedList<QuestionCommon> compiles only because TestQuestion is a
            // QuestionCommon subtype; a failed query returns an empty list rather than null.
            return new LinkedList<>(getDao().queryBuilder().orderBy("order", true).where().eq("test_id", testId).query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new LinkedList<>();
        }
    }
}
