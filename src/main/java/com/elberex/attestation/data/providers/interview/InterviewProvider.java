/*
 * Reads Interview rows through the DAO that DaoExtender supplies from the injected DaoProvider.
 * Each query catches SQLException, prints the stack trace and returns a fallback instead of
 * throwing: an empty list, a count of 0, or null for a name.
 */
package com.elberex.attestation.data.providers.interview;

import com.elberex.attestation.data.db.interviews.Interview;
import com.elberex.attestation.data.providers.AttestationDao;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InterviewProvider extends DaoExtender<Integer, Interview> {

    @Inject
    public InterviewProvider(@AttestationDao DaoProvider daoProvider) throws SQLException {
        super(daoProvider, Interview.class);
    }

    /**
     * Returns the level's interviews sorted ascending by the order column; a failed query yields
     * an empty list instead of null.
     */
    public List<Interview> getListByLevelId(int levelId) {
        List<Interview> items;
        try {
            items = getDao().queryBuilder().orderBy("order", true).where().eq("level_id", levelId).query();
        } catch (SQLException e) {
            items = new ArrayList<>();
            e.printStackTrace();
        }
        return items;
    }

    public int getNewCount() {
        try {
            // countOf yields a long that is narrowed to int here, counting only rows whose isNew
            // column is true.
            return (int) getDao().queryBuilder()
                    .where()
                    .eq("isNew", true)
                    .countOf();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getInterviewName(int interviewId) {
        try {
            // Loads only the name column of at most one row with this id; the name comes back only
            // when exactly one row matched, otherwise null.
            List<Interview> interviews = getDao().queryBuilder().selectColumns("name")
                    .limit(1L)
                    .where()
                    .idEq(interviewId)
                    .query();
            if (interviews.size() == 1) {
                return interviews.get(0).getName();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
