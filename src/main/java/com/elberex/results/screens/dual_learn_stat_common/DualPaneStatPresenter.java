/*
 * Links tab positions to routing. When the view is created, the presenter asks it to select the
 * tab named by the arguments' statisticType. Each later tab position becomes a router call that
 * opens the scores, time or schedule tab for the same training id.
 */
package com.elberex.results.screens.dual_learn_stat_common;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.types.base.interactor.Interactor;

public class DualPaneStatPresenter
        extends DualPanePresenter<ResultsAndroidRouter, DualPaneStatAndroidView, Interactor,
        LearnStatisticDetailsArguments>
{

    public void onTabSelected(int position)
    {
        int trainingId = getArguments().trainingId;

        // Positions are compared with the constants 0, 1 and 2, and any other position does
        // nothing. For example, position 1 calls startTimeStatTab(trainingId).
        switch (position)
        {
            case LearnStatisticDetailsArguments.SCORES:
                getRouter().startScoresStatTab(trainingId);
                break;

            case LearnStatisticDetailsArguments.TIME:
                getRouter().startTimeStatTab(trainingId);
                break;

            case LearnStatisticDetailsArguments.SCHEDULE:
                getRouter().startScheduleStatTab(trainingId);
                break;
        }
    }

    @Override
    public void viewCreated()
    {
        super.viewCreated();
        // The base class finishes its setup first, and then the initial tab is selected.
        getView().initTabs(getArguments().statisticType);
    }
}
