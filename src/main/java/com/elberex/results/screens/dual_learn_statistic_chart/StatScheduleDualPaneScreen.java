/*
 * Pairs the statistic details screen with the chart screen in a two-pane statistics layout. The
 * injected constructor passes the presenter, view and interactor to DualPaneStatScreen, and this
 * subclass only supplies the two pane classes.
 */
package com.elberex.results.screens.dual_learn_statistic_chart;

import com.elberex.results.screens.dual_learn_stat_common.DualPaneStatAndroidView;
import com.elberex.results.screens.dual_learn_stat_common.DualPaneStatPresenter;
import com.elberex.results.screens.dual_learn_stat_common.DualPaneStatScreen;
import com.elberex.results.screens.learn_statistic_chart.LearnStatisticChartAndroidScreen;
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsAndroidScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class StatScheduleDualPaneScreen extends DualPaneStatScreen {

	@Inject
	public StatScheduleDualPaneScreen(DualPaneStatPresenter presenter,
			DualPaneStatAndroidView view, Interactor interactor) {
		super(presenter, view, interactor);
	}

	@Override
	protected Class<? extends Screen> getLeftScreenClass() {
		// The details screen is the left pane here, as it is in the scores and time variants, so
		// only the right pane tells these screens apart.
		return LearnStatisticDetailsAndroidScreen.class;
	}

	@Override
	protected Class<? extends Screen> getRightScreenClass() {
		// The chart screen is the one the statistic tablet screen places in its fourth pane.
		return LearnStatisticChartAndroidScreen.class;
	}
}
