/*
 * Wraps a Router of Modules, registers the destroy and resume operators when constructed, and
 * offers start, new-root, replace and back navigation. Each id-based method looks the module up
 * with getModule, sets its arguments, and then hands it to the router through the module-based
 * overload or a command.
 */
package com.elberex.modules;

import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.commands.StartModule;
import com.elberex.router.navigation.Navigation;

import javax.annotation.Nonnull;

public class ModuleManager {
    @Nonnull
    private final Router<Module> router;

    public ModuleManager(Router<Module> router) {
        this.router = router;
        // The destroy operator goes before all others so the outgoing module is paused or
        // destroyed before the resume operator, added later, resumes the next one.
        router.addOperatorBeforeAll(new DestroyModuleNavigationOperator());
        this.router.addOperator(new ResumeModuleNavigationOperator());
    }


    public Module getModule(int moduleId) {
        return null;

    }

    /**
     * Arguments are set before the router receives the module, so they are in place when the
     * operators call beforeStart and onResume.
     */
    public void startFirstModule(int moduleId, ModuleArguments arguments) {
        Module module = getModule(moduleId);
        module.setArguments(arguments);
        final StartModule command = new StartModule(this);
        router.applyCommand(command,
                new Navigation<>(new StackEntry<>(module))
        );
    }

    public void rootModule(int moduleId, ModuleArguments arguments) {
        Module module = getModule(moduleId);
        rootModule(module, arguments);
    }

    /**
     * Under the NewRoot key the registered operators destroy the current module, then call
     * beforeStart and onResume on this one.
     */
    public void rootModule(Module module, ModuleArguments arguments) {
        module.setArguments(arguments);
        router.setNewRoot(module);
    }

    public void replaceModule(int moduleId, ModuleArguments arguments) {
        Module module = getModule(moduleId);
        replaceModule(module, arguments);
    }

    /**
     * Under the Replace key the current module is destroyed and this one gets beforeStart and then
     * onResume.
     */
    public void replaceModule(Module module, ModuleArguments arguments) {
        module.setArguments(arguments);
        router.replace(module);
    }

    /**
     * Under the Back key the current module is paused and destroyed, and its parent is resumed
     * without beforeStart.
     */
    public void back() {
        router.back();
    }

    public void route(String path) {
    }

    public void forward(String path) {
    }

    public void replace(String path) {

    }

    public Router<Module> getRouter() {
        return router;
    }

}
