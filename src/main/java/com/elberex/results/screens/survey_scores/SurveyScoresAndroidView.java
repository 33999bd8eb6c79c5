/*
 * Survey-scores view that reuses the shared attestation scores view unchanged, fixing only its
 * presenter type and passing the injected time handler on.
 */
package com.elberex.results.screens.survey_scores;

import com.elberex.core.services.time.ElberexTimeHandler;
import com.elberex.results.screens.details_common.AttestationScoresAndroidView;

import javax.inject.Inject;

public class SurveyScoresAndroidView extends AttestationScoresAndroidView<SurveyScoresPresenter> {

    @Inject
    public SurveyScoresAndroidView(ElberexTimeHandler timeHandler) {
        super(timeHandler);
    }
}
