/*
 * Test-scores view reusing the shared attestation scores view; it differs only in its presenter
 * type, and the injected time handler goes to the base.
 */
package com.elberex.results.screens.test_scores;

import com.elberex.core.services.time.ElberexTimeHandler;
import com.elberex.results.screens.details_common.AttestationScoresAndroidView;

import javax.inject.Inject;

public class TestScoresAndroidView extends AttestationScoresAndroidView<TestScoresPresenter> {

    @Inject
    public TestScoresAndroidView(ElberexTimeHandler timeHandler) {
        super(timeHandler);
    }
}
