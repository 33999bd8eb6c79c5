/*
 * Fills the four panes of a tablet statistics screen with the details, scores, time and chart
 * screens, in that order. QuadPaneAndroidScreen assembles each class during bind, and
 * QuadPaneAndroidView maps each class to pane_1 through pane_4.
 */
package com.elberex.results.screens.learn_stat_tablet;

import com.elberex.results.screens.learn_statistic_chart.LearnStatisticChartAndroidScreen;
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsAndroidScreen;
import com.elberex.results.screens.learn_statistic_scores.LearnStatisticScoresAndroidScreen;
import com.elberex.results.screens.learn_statistic_time.LearnStatisticTimeAndroidScreen;
import com.elberex.results.screens.quad_pane_screen.QuadPaneAndroidScreen;
import com.elberex.results.screens.quad_pane_screen.QuadPaneAndroidView;
import com.elberex.results.screens.quad_pane_screen.QuadPanePresenter;
import com.elberex.screens.Screen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class StatTabletScreen extends QuadPaneAndroidScreen {

    @Inject
    public StatTabletScreen(QuadPanePresenter presenter, QuadPaneAndroidView view,
                            Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getFirstScreenClass() {
        return LearnStatisticDetailsAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getSecondScreenClass() {
        return LearnStatisticScoresAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getThirdScreenClass() {
        return LearnStatisticTimeAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getFourScreenClass() {
        // The chart goes in the fourth pane. The four classes must be distinct: the container
        // lookup takes the first match in order, so a repeated class would never reach a later
        // pane.
        return LearnStatisticChartAndroidScreen.class;
    }
}
