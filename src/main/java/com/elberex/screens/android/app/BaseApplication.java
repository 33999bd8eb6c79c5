/*
 * Application base that builds the DI assembly and the module manager once at startup. onCreate is
 * final and runs initialize, which creates the assembly and registers the app context. It then
 * runs createModuleManager, which wires a Router with an activity navigation operator into a
 * ModuleManager and exposes that manager through the assembly. Subclasses hook in through
 * addDependencies, onModuleManagerCreated, getModuleArguments and getStartModuleId.
 */
package com.elberex.screens.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elberex.feather.Provides;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.router.Router;
import com.elberex.screens.android.app.activity.ModuleActivity;
import com.elberex.screens.android.app.modulehandlers.ContainerActivityProvider;
import com.elberex.screens.android.app.modulehandlers.ContainerModuleHandler;
import com.elberex.screens.android.app.modulehandlers.SingleModuleHandler;
import com.elberex.screens.android.app.operators.ActivityNavigationOperator;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import java.util.Arrays;

public abstract class BaseApplication extends Application {

    protected ContainerActivityProvider containerActivityProvider;

    private ActivityNavigationOperator activityNavigationOperator;

    private ModuleManager moduleManager;
    private Assembly assembly;

    @Override
    final public void onCreate() {
        super.onCreate();
        // Order matters: createModuleManager adds a dependency container to the assembly, so
        // initialize must create the assembly first.
        initialize();
        createModuleManager();
    }

    protected void initialize() {
        assembly = new Assembly();
        addDependencies(assembly);
    }

    /**
     * Roots the start module with arguments taken from the activity's intent, then finishes that
     * activity. Throws when the id from getStartModuleId matches no module.
     */
    public void startAppFromDeeplink(Activity activity){
        final int startId = getStartModuleId();
        final com.elberex.modules.Module module = getModuleManager().getModule(startId);
        if(module==null){
            throw new RuntimeException("Can't find start module. Check modules and getStartModuleId function");
        }
        getModuleManager().rootModule(module, getModuleArguments(activity.getIntent()));
        activity.finish();

    }

    abstract public int getStartModuleId();

    protected void createModuleManager() {

        containerActivityProvider = new ContainerActivityProvider();

        Router router = new Router();
        // The handler list holds a single-module handler for ModuleActivity and a container
        // handler that shares containerActivityProvider.
        activityNavigationOperator = new ActivityNavigationOperator(Arrays.asList(
                new SingleModuleHandler(ModuleActivity.class),
                new ContainerModuleHandler(containerActivityProvider)
        ));
        router.addOperator(activityNavigationOperator);

        moduleManager = new ModuleManager(router);

        // Subclasses receive the manager before the operator gets the context and before the
        // manager is registered in the assembly.
        onModuleManagerCreated(moduleManager);

        activityNavigationOperator.attachContext(this);

        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            public ModuleManager provideModuleManager(){
                return moduleManager;
            }
        });
    }

    /**
     * The default supplies no arguments, so the start module is rooted with null.
     */
    protected ModuleArguments getModuleArguments(Intent startIntent){
        return null;
    }

    protected void addDependencies(Assembly assembly) {
        assembly.addDependencyContainer(new DependencyContainer() {
            @Provides
            @AppContext
            public Context providesAppContext(){
                return BaseApplication.this;
            }
        });
    }

    protected void onModuleManagerCreated(ModuleManager moduleManager){

    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    public Assembly getAssembly() {
        return assembly;
    }

    public ContainerActivityProvider getContainerActivityProvider() {
        return containerActivityProvider;
    }
}
