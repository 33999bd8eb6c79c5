/*
 * Joins the employee materials presenter, view and interactor into one injected Screen, adding no
 * behaviour beyond the base class.
 */
package com.elberex.myteam.screens.employee_materials;

import com.elberex.screens.Screen;

import javax.inject.Inject;

public class EmployeeMaterialsScreen extends Screen {

    @Inject
    public EmployeeMaterialsScreen(EmployeeMaterialsPresenter presenter, EmployeeMaterialsView view, EmployeeMaterialsInteractor interactor) {
        super(presenter, view, interactor);
    }
}
