/*
 * Supplies a database named certificates at schema version 4, with Certificate as its only table,
 * on top of BaseDaoProvider using the application context.
 */
package com.elberex.core.screens.certificates;

import android.content.Context;

import com.elberex.core.data.Certificate;
import com.elberex.core.data.db.BaseDaoProvider;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

public class CertificateDaoProvider extends BaseDaoProvider {

    @Inject
    public CertificateDaoProvider(@AppContext Context context) {
        super(context, "certificates", null, 4);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class[] {
                Certificate.class
        };
    }
}
