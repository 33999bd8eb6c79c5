/*
 * Hosts a two-pane tablet screen with an employee materials list on the left and answers on the
 * right. Incoming arguments are routed by their type to one pane. construct builds both panes
 * after the container and then links the list's empty state to this screen's view.
 * isScreenForRightContainer decides which screen classes open in the right pane.
 */
package com.elberex.myteam.screens.tablet.material_answers;

import com.elberex.core.screens.ElberexListView;
import com.elberex.myteam.screens.answers.AnswersAndroidScreen;
import com.elberex.myteam.screens.answers.AnswersArgument;
import com.elberex.myteam.screens.answers_survey.SurveyAnswersScreen;
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsArg;
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsScreen;
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsAndroidScreen;
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsArg;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.android.screen.list.OnEmptyListener;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class MaterialAnswersScreen extends DualPaneScreen {

    @Inject
    public MaterialAnswersScreen(MaterialAnswersPresenter presenter,
                                 MaterialAnswersView view,
                                 Interactor interactor) {
        super(presenter, view, interactor);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return EmployeeMaterialsScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return AnswersAndroidScreen.class;
    }

    @Override
    public void setArguments(ScreenArguments screenArguments) {
        super.setArguments(screenArguments);
        // Materials arguments go only to the left list, and answer or program-details arguments go
        // only to the right pane; any other type reaches only the container through super.
        if (screenArguments instanceof EmployeeMaterialsArg) {
            getLeft().setArguments(screenArguments);
        }else if (screenArguments instanceof AnswersArgument) {
            getRight().setArguments(screenArguments);
        }else if (screenArguments instanceof MyTeamProgramDetailsArg) {
            getRight().setArguments(screenArguments);
        }
    }

    @Override
    public void construct() {
        super.construct();
        // Both panes are built before the empty listener is registered, because registration needs
        // the left pane's view; the casts require that view to be an ElberexListView and this
        // screen's view to implement OnEmptyListener.
        getLeft().construct();
        getRight().construct();
        ((ElberexListView) getLeft().getView()).registerEmptyListener((OnEmptyListener) getView());
    }

    @Override
    public boolean isScreenForRightContainer(Class aClass) {
        // Matches by fully qualified class name, so only the answer, survey-answer and
        // program-details screens return true.
        return aClass.getName().equals(AnswersAndroidScreen.class.getName()) ||
                aClass.getName().equals(SurveyAnswersScreen.class.getName()) ||
                aClass.getName().equals(MyTeamProgramDetailsAndroidScreen.class.getName());
    }

    @Override
    public void showScreen(Screen screen) {
        super.showScreen(screen);
    }
}
