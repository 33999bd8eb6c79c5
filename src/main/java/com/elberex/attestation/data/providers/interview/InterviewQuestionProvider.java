/*
 * Queries and deletes InterviewQuestion rows by their interview_id column. Errors are caught and
 * printed rather than thrown, so a failed delete goes unnoticed by its caller.
 */
package com.elberex.attestation.data.providers.interview;

import com.elberex.attestation.data.db.interviews.InterviewQuestion;
import com.elberex.attestation.data.providers.AttestationDao;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class InterviewQuestionProvider extends DaoExtender<Integer, InterviewQuestion> {

    @Inject
    public InterviewQuestionProvider(@AttestationDao DaoProvider daoProvider) throws SQLException {
        super(daoProvider, InterviewQuestion.class);
    }

    /**
     * Returns the interview's questions sorted ascending by order, copied into a LinkedList;
     * unlike the other list readers here, a failed query returns null, so callers must check for
     * it.
     */
    public List<InterviewQuestion> getQuestionsByInterviewID(int interviewId) {
        try {
            return new LinkedList<>(getDao().queryBuilder().orderBy("order", true).where()
                    .eq("interview_id", interviewId)
                    .query());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deleteAllByInterviewId(int interviewId) {
        try {
            // Builds one DELETE limited to rows with this interview_id; without the where clause
            // the delete builder would remove every question row.
            DeleteBuilder<InterviewQuestion, Integer> deleteBuilder = getDao().deleteBuilder();
            deleteBuilder.where().eq("interview_id", interviewId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
