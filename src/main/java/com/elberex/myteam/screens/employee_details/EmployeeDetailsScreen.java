/*
 * Switches the employee details screen between its empty state and its content, keeping the
 * floating action button in step.
 */
package com.elberex.myteam.screens.employee_details;

import com.elberex.screens.Screen;

import javax.inject.Inject;

public class EmployeeDetailsScreen extends Screen {

    @Inject
    EmployeeDetailsScreen(EmployeeDetailsPresenter presenter, EmployeeDetailsView view, MyTeamMainInteractor interactor) {
        super(presenter, view, interactor);
    }

    /**
     * Hide empty view
     */
    public void hideEmptyView() {
        ((EmployeeDetailsView) getView()).hideEmptyView();
        // Leaving the empty state shows the FAB only when the interactor enables achievements and
        // the presenter enables the FAB; entering the empty state always hides it.
        if (((MyTeamMainInteractor) getInteractor()).isAchievementsEnabled() && ((EmployeeDetailsPresenter) getPresenter()).isFabEnabled()) {
            ((EmployeeDetailsView) getView()).showFab();
        }
    }

    /**
     * Show empty view
     */
    public void showEmptyView() {
        ((EmployeeDetailsView) getView()).showEmptyView();
        ((EmployeeDetailsView) getView()).hideFab();
    }
}
