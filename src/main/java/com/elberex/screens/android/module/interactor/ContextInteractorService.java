/*
 * Interactor service base that gets the AppContext-qualified Context through constructor injection
 * and hands it to subclasses via getContext().
 */
package com.elberex.screens.android.module.interactor;

import android.content.Context;

import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.types.base.interactor.services.InteractorService;

import javax.inject.Inject;

public class ContextInteractorService implements InteractorService {

    private Context context;

    @Inject
    public ContextInteractorService(@AppContext Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }
}
