/*
 * Base class for the two-pane statistics screens. It gives the same LearnStatisticDetailsArguments
 * object to both panes, so the left and right screens work with one training id and statistic
 * type.
 */
package com.elberex.results.screens.dual_learn_stat_common;

import com.elberex.results.ResultsAndroidRouter;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

public abstract class DualPaneStatScreen
        extends
        DualPaneScreen<ResultsAndroidRouter, DualPaneStatPresenter, DualPaneStatAndroidView, Interactor, LearnStatisticDetailsArguments>
{

    public DualPaneStatScreen(DualPaneStatPresenter presenter, DualPaneStatAndroidView view, Interactor interactor)
    {
        super(presenter, view, interactor);
    }

    @Override
    public void setArguments(LearnStatisticDetailsArguments arguments)
    {
        // The arguments are stored on this screen first and then passed to each pane.
        super.setArguments(arguments);
        getLeft().setArguments(arguments);
        getRight().setArguments(arguments);
    }
}
