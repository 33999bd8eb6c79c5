/*
 * Shows the employee list and one employee's details side by side as a dual-pane screen, with
 * EmployeesAndroidScreen on the left and EmployeeDetailsScreen on the right. Arguments given to
 * this screen go on to the left pane, and empty or non-empty state requests go to the right pane.
 * While shown, it listens for sync events, fading a progress indicator in when a sync starts and
 * out when it completes. Destroying it also destroys both panes after the base teardown.
 */
package com.elberex.myteam.screens.tablet.employees;

import com.elberex.modules.ModuleArguments;
import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen;
import com.elberex.myteam.screens.employees.EmployeesAndroidScreen;
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument;
import com.elberex.myteam.services.sync.SyncListener;
import com.elberex.myteam.services.sync.SyncListenerRegistrator;
import com.elberex.myteam.services.sync.SyncResults;
import com.elberex.myteam.services.sync.SyncType;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;
import com.elberex.screens.types.base.interactor.Interactor;

import javax.inject.Inject;

public class EmployeesAndroidTabletScreen extends DualPaneScreen<MyTeamAndroidRouter, EmployeesTabletPresenter, EmployeesTabletView, Interactor, ScreenArguments> implements SyncListener {

    private final SyncListenerRegistrator syncListenerRegistrator;

    @Inject
    public EmployeesAndroidTabletScreen(EmployeesTabletPresenter presenter, EmployeesTabletView view, Interactor interactor, SyncListenerRegistrator syncListenerRegistrator) {
        super(presenter, view, interactor);
        this.syncListenerRegistrator = syncListenerRegistrator;
    }

    @Override
    public void bind(ScreenModule<MyTeamAndroidRouter, ? extends ModuleArguments> module) {
        super.bind(module);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return EmployeesAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return EmployeeDetailsScreen.class;
    }

    @Override
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        // The arguments must be an EmployeesSelectedArgument, or this cast throws
        // ClassCastException; the base class receives them first.
        getLeft().setArguments((EmployeesSelectedArgument) arguments);
    }

    @Override
    public boolean isScreenForRightContainer(Class aClass) {
        // Only the details screen class goes to the right container, and an exact class-equality
        // check means subclasses do not match.
        return aClass.equals(EmployeeDetailsScreen.class);
    }

    @Override
    public EmployeesAndroidScreen getLeft() {
        return (EmployeesAndroidScreen) super.getLeft();
    }

    @Override
    public EmployeeDetailsScreen getRight() {
        return (EmployeeDetailsScreen) super.getRight();
    }

    @Override
    public void showed() {
        super.showed();
        // Registering on show and unregistering on hide limit progress updates to the time the
        // screen is visible; both calls use SyncType.NONE.
        syncListenerRegistrator.register(SyncType.NONE, this);
    }

    @Override
    public void hided() {
        super.hided();
        syncListenerRegistrator.unregister(SyncType.NONE);
    }

    @Override
    public void onSyncStart() {
        getView().fadeInProgress();
    }

    @Override
    public void onSyncComplete(SyncResults results) {
        getView().fadeOutProgress();
    }

    public void unlockSearchScreen() {
        getLeft().unlockSearch();
    }

    /**
     * Hide empty view
     */
    public void hideEmptyView() {
        getRight().hideEmptyView();
    }

    /**
     * Show empty view
     */
    public void showEmptyView() {
        getRight().showEmptyView();
    }

    @Override
    public void destroy() {
        super.destroy();
        // The base teardown runs before the panes are destroyed, and the left pane is destroyed
        // before the right.
        getLeft().destroy();
        getRight().destroy();
    }
}
