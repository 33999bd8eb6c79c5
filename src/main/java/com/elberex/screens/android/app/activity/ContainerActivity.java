package com.elberex.screens.android.app.activity;

import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elberex.modules.Module;
import com.elberex.screens.android.R;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.module.AndroidContainerModule;

/**
 * Hosts a container module: the modules it starts are stacked here, each in its own view
 * container, and the navigation drawer is opened from the home button on the first screen.
 */
public class ContainerActivity extends BaseModuleActivity {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private DrawerLayout drawer;

    @Override
    protected int getLayoutResource() {
        return R.layout.framework_activity_module;
    }

    @Override
    protected void bindView() {
        super.bindView();
        drawer = findViewById(R.id.drawer);
    }

    /**
     * Registers this activity as the one the container module handler starts inner modules in,
     * then lets the container module start its first module.
     */
    @Override
    protected void initActivityWithModule(Module module) {
        BaseApplication application = (BaseApplication) getApplication();
        application.getContainerActivityProvider().set(this);
        ((AndroidContainerModule<?>) module).startFirstModule(application.getModuleManager());
    }

    /**
     * Back on the first screen of a module goes back in the module router; when there is no
     * module to return to, the activity closes.
     */
    @Override
    protected void onFirstScreenBack() {
        if (!getModuleManager().getRouter().back()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onHomePressed() {
        if (isLastScreen() && drawer != null
                && drawer.getDrawerLockMode(GravityCompat.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            drawer.openDrawer(GravityCompat.START);
        } else {
            super.onHomePressed();
        }
    }

    /**
     * Drops the view container of the last started module.
     */
    public void removeLastModuleContainer() {
        ViewGroup container = getContainer();
        if (container.getChildCount() > 0) {
            container.removeViewAt(container.getChildCount() - 1);
            setStartedModulesCount(getStartedModulesCount() - 1);
        }
    }

    public void clearContainer() {
        getContainer().removeAllViews();
        setStartedModulesCount(0);
    }

    /**
     * Applies the operators of the module shown again after back to its current screen.
     */
    public void refreshOldModule() {
        if (getCurrentModuleRouter() != null) {
            getCurrentModuleRouter().reapplyOperatorsToCurrentState();
        }
    }

    public void lockDrawer() {
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void unlockDrawer() {
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }
}
