/*
 * Hosts the tablet results list, with MaterialListAndroidScreen on the left and
 * SelectMaterialScreen on the right by default. Test scores, tablet statistics, survey scores and
 * program statistics screens also go to the right pane. Arguments are routed to one side by their
 * type, and once the screen is shown, the left list's view is wired to this screen's view for
 * empty-state and stub-text updates.
 */
package com.elberex.results.screens.dual_trainings_list;

import com.elberex.results.screens.learn_stat_tablet.StatTabletScreen;
import com.elberex.results.screens.material_list.MaterialListAndroidScreen;
import com.elberex.results.screens.material_list.MaterialListAndroidView;
import com.elberex.results.screens.material_list.MaterialListArguments;
import com.elberex.results.screens.program_statistic.ProgramStatisticScreen;
import com.elberex.results.screens.select_material.SelectMaterialScreen;
import com.elberex.results.screens.survey_scores.SurveyScoresScreen;
import com.elberex.results.screens.test_scores.TestScoresScreen;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPanePresenter;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.android.screen.list.OnEmptyListener;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class TabletTrainingsListScreen extends DualPaneScreen {

    @Inject
    public TabletTrainingsListScreen(DualPanePresenter presenter,
                                 TabletTrainingsListAndroidView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return MaterialListAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return SelectMaterialScreen.class;
    }

    @Override
    public boolean isScreenForRightContainer(Class screenClass) {
        // This widens the base rule with exact class matches, and because equals is used, a
        // subclass of a listed class does not match.
        return super.isScreenForRightContainer(screenClass) || screenClass.equals(SelectMaterialScreen.class) ||
                screenClass.equals(TestScoresScreen.class)||
                screenClass.equals(StatTabletScreen.class) || screenClass.equals(SurveyScoresScreen.class) ||
                screenClass.equals(ProgramStatisticScreen.class);
    }

    public String getTitle() {
        return ((TabletTrainingsListAndroidView) getView()).getTitle();
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        // The base setArguments receives every arguments object before it is routed to one child.
        super.setArguments(arguments);
        // MaterialListArguments go to the left list, and any other arguments type goes to the
        // right screen.
        if (arguments instanceof MaterialListArguments) {
            getLeft().setArguments(arguments);
        } else {
            getRight().setArguments(arguments);
        }
    }

    @Override
    public void showed() {
        super.showed();
        // This runs on each showed call, so the listener and receiver are set again every time.
        // The casts require the left view to be a MaterialListAndroidView and this view to be a
        // TabletTrainingsListAndroidView.
        MaterialListAndroidView left = (MaterialListAndroidView) getLeft().getView();
        left.setOnEmptyListener((OnEmptyListener) getView());
        left.setChangeStubTextReceiver(((TabletTrainingsListAndroidView) getView()).getChangeStubTextReceiver());
    }
}
