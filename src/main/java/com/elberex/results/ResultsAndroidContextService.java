/*
 * Context-holding interactor service for results screens, passing the Android Context on to
 * ContextInteractorService.
 */
package com.elberex.results;

import android.content.Context;

import com.elberex.screens.android.module.interactor.ContextInteractorService;

public class ResultsAndroidContextService extends ContextInteractorService {
    public ResultsAndroidContextService(Context context) {
        super(context);
    }
}
