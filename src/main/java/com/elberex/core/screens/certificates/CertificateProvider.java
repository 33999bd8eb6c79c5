/*
 * Gives Integer-keyed access to stored Certificate records through DaoExtender, using the
 * DaoProvider bound under CertificateDao; construction may throw SQLException.
 */
package com.elberex.core.screens.certificates;

import com.elberex.core.data.Certificate;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;

import javax.inject.Inject;

public class CertificateProvider extends DaoExtender<Integer, Certificate> {

    @Inject
    public CertificateProvider(@CertificateDao DaoProvider provider) throws SQLException {
        super(provider, Certificate.class);
    }
}
