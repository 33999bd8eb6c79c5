/*
 * Screen that injects the test-scores presenter, view and interactor and passes them to the Screen
 * base class.
 */
package com.elberex.results.screens.test_scores;

import com.elberex.screens.Screen;

import javax.inject.Inject;

public class TestScoresScreen extends Screen {

    @Inject
    public TestScoresScreen(TestScoresPresenter presenter, TestScoresAndroidView androidView, TestScoresInteractor interactor) {
        super(presenter, androidView, interactor);
    }
}
