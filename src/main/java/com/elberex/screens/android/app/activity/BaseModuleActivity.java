package com.elberex.screens.android.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.elberex.dataset.tree.Node;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleManager;
import com.elberex.router.StackEntry;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.BaseContainerManager;
import com.elberex.screens.android.R;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.app.operators.AndroidScreenDestroyNavigationOperator;
import com.elberex.screens.android.app.operators.AndroidScreenHidedNavigationOperator;
import com.elberex.screens.android.app.operators.AndroidScreenNavigationOperator;
import com.elberex.screens.android.app.operators.AndroidScreenPausedNavigationOperator;
import com.elberex.screens.android.app.operators.AndroidScreenShowedNavigationOperator;
import com.elberex.screens.android.app.operators.ScreenOptionsNavigationOperator;
import com.elberex.screens.android.screen.OnActivityResultListener;
import com.elberex.screens.android.screenoptions.Options;
import com.elberex.screens.container_manager.ContainerManager;
import com.elberex.screens.routing.RouterWrapper;

/**
 * Hosts the screens of modules. Started with the module id in the "module_id" extra (the handlers
 * put it there), it takes that module from the module router, or from the module manager, and
 * hands it to initActivityWithModule. Each started module gets its own view container, the last
 * child of the container view, and its router gets the operators that build, place, show, hide
 * and destroy screens there; the module's router then starts its first screen from the module
 * arguments.
 */
public abstract class BaseModuleActivity extends MenuActivity {

    public static final String EXTRA_MODULE_ID = "module_id";

    private ViewGroup container;
    private ViewGroup activityContainer;
    private View progress;

    private ScreenModule<?, ?> currentModule;
    private RouterWrapper currentModuleRouter;
    private int startedModulesCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        bindView();
        initActionBar();

        Module module = findModule(getIntent().getIntExtra(EXTRA_MODULE_ID, getDefaultModuleId()));
        if (module == null) {
            finish();
            return;
        }
        initActivityWithModule(module);
    }

    protected abstract int getLayoutResource();

    /**
     * Transparent screens go to the activity container laid over the module containers; a layout
     * without one puts them in the container itself.
     */
    protected void bindView() {
        container = findViewById(R.id.container);
        activityContainer = findViewById(R.id.activity_container);
        if (activityContainer == null) {
            activityContainer = container;
        }
        progress = findViewById(R.id.progress);
    }

    /**
     * A toolbar in the layout becomes the action bar unless the window already has one.
     */
    protected void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * The activity's pause and resume pause and resume its current module, and so its current screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (currentModule != null) {
            currentModule.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentModule != null) {
            currentModule.onResume();
        }
    }

    protected int getDefaultModuleId() {
        return -1;
    }

    protected void initActivityWithModule(Module module) {
        startModule((ScreenModule<?, ?>) module);
    }

    public void startModule(ScreenModule<?, ?> module) {
        setCurrentModule(module);
        currentModuleRouter.setModule(module);

        container.addView(new FrameLayout(this), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startedModulesCount++;

        addNavigationOperatorsToModuleRouter();
        addPostNavigationControllerToModuleRouter();

        currentModuleRouter.handleArguments(module.getArguments());
    }

    public void setCurrentModule(ScreenModule<?, ?> module) {
        currentModule = module;
        currentModuleRouter = module != null ? module.getRouter() : null;
    }

    /**
     * Screens of the current module are placed in the last module container. Operators of one
     * class replace the ones added for an earlier activity.
     */
    protected void addNavigationOperatorsToModuleRouter() {
        ViewGroup moduleContainer = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        currentModuleRouter.addRouterNavigationOperator(new AndroidScreenPausedNavigationOperator());
        currentModuleRouter.addRouterNavigationOperator(new AndroidScreenHidedNavigationOperator());
        currentModuleRouter.addRouterNavigationOperator(
                new AndroidScreenNavigationOperator(activityContainer, moduleContainer, progress, this));
        currentModuleRouter.addRouterNavigationOperator(new AndroidScreenShowedNavigationOperator());
        currentModuleRouter.addRouterNavigationOperator(new AndroidScreenDestroyNavigationOperator());
        currentModuleRouter.addRouterNavigationOperator(new ScreenOptionsNavigationOperator(this, getDefaultOptions()));
    }

    protected void addPostNavigationControllerToModuleRouter() {
    }

    public ContainerManager getContainerManager() {
        return new BaseContainerManager();
    }

    /**
     * True on the first screen of the only module started here.
     */
    public boolean isLastScreen() {
        return startedModulesCount <= 1 && (currentModuleRouter == null || currentModuleRouter.getLength() <= 1);
    }

    @Override
    public void onBackPressed() {
        if (currentModuleRouter != null && currentModuleRouter.getLength() > 1) {
            currentModuleRouter.back();
        } else {
            onFirstScreenBack();
        }
    }

    /**
     * Back on the first screen of the current module leaves the activity.
     */
    protected void onFirstScreenBack() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            onHomePressed();
            return true;
        }
        return false;
    }

    protected void onHomePressed() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Screen screen = currentModuleRouter != null ? currentModuleRouter.getCurrentScreen() : null;
        if (screen instanceof OnActivityResultListener) {
            ((OnActivityResultListener) screen).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Screen screen = currentModuleRouter != null ? currentModuleRouter.getCurrentScreen() : null;
        if (screen != null && screen.getView().isConstructed()) {
            screen.getView().onConfigurationChanged(newConfig);
        }
    }

    protected ModuleManager getModuleManager() {
        return ((BaseApplication) getApplication()).getModuleManager();
    }

    /**
     * The module on the current module path with this id, else the one the manager gives for it.
     */
    private Module findModule(int moduleId) {
        ModuleManager moduleManager = getModuleManager();
        Node<StackEntry<Module>> node = moduleManager.getRouter().getCurrentItemNode();
        while (node != null && node.getData() != null) {
            if (node.getData().getItem().getId() == moduleId) {
                return node.getData().getItem();
            }
            node = node.getParent();
        }
        return moduleManager.getModule(moduleId);
    }

    private Options getDefaultOptions() {
        return ((BaseApplication) getApplication()).getAssembly().getInstance(Options.class);
    }

    protected ViewGroup getContainer() {
        return container;
    }

    protected ViewGroup getActivityContainer() {
        return activityContainer;
    }

    protected void setActivityContainer(ViewGroup activityContainer) {
        this.activityContainer = activityContainer;
    }

    public RouterWrapper getCurrentModuleRouter() {
        return currentModuleRouter;
    }

    protected int getStartedModulesCount() {
        return startedModulesCount;
    }

    protected void setStartedModulesCount(int startedModulesCount) {
        this.startedModulesCount = startedModulesCount;
    }
}
