/*
 * Pairs the statistic details screen with the scores screen in a two-pane statistics layout. The
 * injected constructor passes the presenter, view and interactor to DualPaneStatScreen, and this
 * subclass only supplies the two pane classes.
 */
package com.elberex.results.screens.dual_learn_statistic_scores;

import com.elberex.results.screens.dual_learn_stat_common.DualPaneStatAndroidView;
import com.elberex.results.screens.dual_learn_stat_common.DualPaneStatPresenter;
import com.elberex.results.screens.dual_learn_stat_common.DualPaneStatScreen;
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsAndroidScreen;
import com.elberex.results.screens.learn_statistic_scores.LearnStatisticScoresAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class StatScoresDualPaneScreen extends DualPaneStatScreen {

	@Inject
	public StatScoresDualPaneScreen(DualPaneStatPresenter presenter,
			DualPaneStatAndroidView view, Interactor interactor) {
		super(presenter, view, interactor);
	}

	@Override
	protected Class<? extends Screen> getLeftScreenClass() {
		// The left pane uses the same details screen as the chart and time variants.
		return LearnStatisticDetailsAndroidScreen.class;
	}

	@Override
	protected Class<? extends Screen> getRightScreenClass() {
		// The scores screen is the one the statistic tablet screen places in its second pane, so
		// both layouts show the same scores screen class.
		return LearnStatisticScoresAndroidScreen.class;
	}
}
