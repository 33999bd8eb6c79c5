/*
 * Gives data access to interview levels through a DAO obtained from the injected attestation
 * database provider. Its one added query lists the levels in ascending "order" column.
 */
package com.elberex.attestation.data.providers.interview;

import com.elberex.attestation.data.db.interviews.InterviewLevel;
import com.elberex.attestation.data.providers.AttestationDao;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class InterviewLevelProvider extends DaoExtender<Integer, InterviewLevel> {

    @Inject
    public InterviewLevelProvider(@AttestationDao DaoProvider daoProvider) throws SQLException {
        // Binds the inherited DAO to the InterviewLevel table; an SQLException from the base
        // constructor propagates to whoever constructs the provider.
        super(daoProvider, InterviewLevel.class);
    }

    /**
     * All levels sorted ascending by "order". A query failure is logged and yields an empty list.
     */
    public List<InterviewLevel> getListOrdered() {
        try {
            return getDao().queryBuilder().orderBy("order", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
