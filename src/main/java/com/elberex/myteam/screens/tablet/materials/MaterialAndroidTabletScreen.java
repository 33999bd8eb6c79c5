/*
 * Shows a tablet two-pane screen with a materials list on the left and material details on the
 * right, and shows a progress overlay while a sync runs. The screen registers itself as the sync
 * listener for SyncType.NONE when shown and unregisters when hidden, so sync callbacks reach it
 * only while visible. A details screen shown on the right first receives the left list's view as
 * its menu controller, and then the base class displays it.
 */
package com.elberex.myteam.screens.tablet.materials;

import com.elberex.modules.ModuleArguments;
import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.myteam.screens.material_details.MaterialDetailsAndroidScreen;
import com.elberex.myteam.screens.material_details.MaterialDetailsView;
import com.elberex.myteam.screens.materials.MaterialScreenArguments;
import com.elberex.myteam.screens.materials.MaterialsAndroidScreen;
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

public class MaterialAndroidTabletScreen extends DualPaneScreen<MyTeamAndroidRouter, MaterialTabletPresenter, MaterialTabletView, Interactor, ScreenArguments> implements SyncListener {
    private final SyncListenerRegistrator syncListenerRegistrator;

    @Inject
    public MaterialAndroidTabletScreen(MaterialTabletPresenter presenter,
                                       MaterialTabletView view,
                                       Interactor interactor,
                                       SyncListenerRegistrator syncListenerRegistrator) {
        super(presenter, view, interactor);
        this.syncListenerRegistrator = syncListenerRegistrator;
    }

    @Override
    public void bind(ScreenModule<MyTeamAndroidRouter, ? extends ModuleArguments> screenModule) {
        super.bind(screenModule);
    }

    @Override
    protected Class<? extends Screen> getLeftScreenClass() {
        return MaterialsAndroidScreen.class;
    }

    @Override
    protected Class<? extends Screen> getRightScreenClass() {
        return MaterialDetailsAndroidScreen.class;
    }

    @Override
    public boolean isScreenForRightContainer(Class<? extends Screen> screenClass) {
        // Adds the details screen, matched by exact class equality, to whatever the base class
        // already routes to the right pane.
        return super.isScreenForRightContainer(screenClass) || screenClass.equals(MaterialDetailsAndroidScreen.class);
    }

    @Override
    public MaterialsAndroidScreen getLeft() {
        // The narrowed return type lets the view and showScreen reach the list screen's own view
        // without casting; the cast relies on the left pane being built from getLeftScreenClass.
        return (MaterialsAndroidScreen) super.getLeft();
    }

    @Override
    public Screen getRight() {
        return super.getRight();
    }

    @Override
    public void showScreen(Screen screen) {
        // The check uses the exact class, so only MaterialDetailsAndroidScreen itself gets the
        // menu controller, and it gets it before super.showScreen displays the screen.
        if (screen.getClass().equals(MaterialDetailsAndroidScreen.class)) {
            ((MaterialDetailsView) screen.getView())
                    .setMenuController(getLeft().getView());
        }
        super.showScreen(screen);
    }

    @Override
    public void showed() {
        super.showed();
        // Pairs with the unregister call in hided on the same SyncType, which confines sync
        // callbacks to the time between showed and hided.
        syncListenerRegistrator.register(SyncType.NONE, this);
    }

    @Override
    public void hided() {
        super.hided();
        syncListenerRegistrator.unregister(SyncType.NONE);
    }

    @Override
    public void onSyncStart() {
        // The view shows and hides the overlay, and skips both while its pull-to-refresh spinner
        // is active.
        getView().fadeInProgress();
    }

    @Override
    public void onSyncComplete(final SyncResults results) {
        getView().fadeOutProgress();
    }

    @Override
    public void construct() {
        super.construct();

        // The panes are constructed only after the container's own construct.
        getLeft().construct();
        getRight().construct();
    }

    @Override
    public void setArguments(ScreenArguments screenArguments) {
        super.setArguments(screenArguments);
        // Every argument is forwarded to the left list, and the cast throws ClassCastException for
        // arguments that are not MaterialScreenArguments.
        getLeft().setArguments((MaterialScreenArguments) screenArguments);
    }
}
