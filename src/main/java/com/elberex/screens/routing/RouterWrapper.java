/*
 * Adapts a generic screen router to a screen module. Each navigation method asks the module to
 * assemble a screen by class, attaches optional arguments, and hands the screen to the router for
 * a forward, replace, replace-on-container or new-root move. Further operators and pre or post
 * controllers can be appended or put first. Lifecycle calls go to whichever screen is current, and
 * subclasses decide how incoming module arguments are handled.
 */
package com.elberex.screens.routing;

import com.elberex.dataset.tree.Node;
import com.elberex.modules.ModuleArguments;
import com.elberex.router.NavigationController;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.screens.ResultScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;

import javax.annotation.Nullable;

public abstract class RouterWrapper implements RouterInterface {

    public final Router<Screen> router;
    /**
     * Set through setModule and null until then, so assembling a screen before that throws
     * NullPointerException.
     */
    protected ScreenModule module;

    public RouterWrapper(Router<Screen> router) {
        this.router = router;
        // Added in the constructor, so it is registered before any operator passed to the add
        // methods below.
        router.addOperator(new ScreenNavigationOperator());
    }

    public void setModule(ScreenModule module) {
        this.module = module;
    }

    public void addRouterNavigationOperator(NavigationOperator<Screen> operator) {
        router.addOperator(operator);
    }

    public void addRouterNavigationOperatorToTop(NavigationOperator<Screen> operator) {
        router.addOperatorBeforeAll(operator);
    }

    public void addRouterPostNavigationController(NavigationController<Screen> controller) {
        router.addPostPreparingController(controller);
    }

    public void addRouterPostNavigationControllerToTop(NavigationController<Screen> controller) {
        router.addPostPreparingControllerToTop(controller);
    }

    public void addRouterPreNavigationController(NavigationController<Screen> controller) {
        router.addPrePreparingController(controller);
    }

    public void addRouterPreNavigationControllerToTop(NavigationController<Screen> controller) {
        router.addPrePreparingControllerToTop(controller);
    }

    public void forward(Class<? extends Screen> screenClass) {
        forward(screenClass, null);
    }

    public void forward(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        // Arguments may be null, as in the one-argument overload, and the screen receives them
        // before the router sees it.
        Screen screen = module.assembleScreen(screenClass);
        screen.setArguments(arguments);
        router.forward(screen);
    }

    public void addMarkToCurrentScreen(String mark) {
        router.addMark(mark);
    }

    /**
     * Returns an empty string when there is no current node or the node holds no entry; otherwise
     * returns the mark of that entry.
     */
    protected String getMarkFromCurrentScreen() {
        Node<StackEntry<Screen>> currentItemNode = router.getCurrentItemNode();
        if (currentItemNode == null) {
            return "";
        }
        StackEntry<Screen> data = currentItemNode.getData();
        if (data == null) {
            return "";
        }

        return data.getMark();
    }

    public void back() {
        // Expects a current screen, and that screen's canGoBack decides whether the router pops
        // it.
        if (router.getCurrentItem().canGoBack()) {
            router.back();
        }
    }

    public void backWithResult(ResultScreenArguments resultScreenArguments) {
        if (router.getCurrentItem().canGoBack()) {
            router.back();
            // Runs after back, so the result goes to the screen that is current after the pop, not
            // the one being closed.
            router.getCurrentItem().setResultArguments(resultScreenArguments);
        }

    }

    protected void back(String target) {
        router.back(target);
    }

    protected void replace(Class<? extends Screen> screenClass) {
        replace(screenClass, null);
    }

    protected void replace(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = module.assembleScreen(screenClass);
        screen.setArguments(arguments);

        router.replace(screen);
    }

    public void replaceOnContainer(Class<? extends Screen> screenClass) {
        replaceOnContainer(screenClass, null);
    }

    protected void replaceOnContainer(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = module.assembleScreen(screenClass);
        screen.setArguments(arguments);

        router.replaceOnContainer(screen);
    }

    public void setRoot(Class<? extends Screen> screenClass) {
        setRoot(screenClass, null);
    }

    protected void setRoot(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = module.assembleScreen(screenClass);
        screen.setArguments(arguments);

        router.setNewRoot(screen);
    }

    public void reapplyOperatorsToCurrentState() {
        router.reapplyAllOperatorsToCurrentState();
    }

    public int getLength() {
        return router.getLength();
    }

    public void callShowedOnCurrentScreen() {
        // These lifecycle forwards do nothing when the router has no current screen.
        if (router.getCurrentItem() != null) {
            router.getCurrentItem().showed();
        }
    }

    public void callPausedOnCurrentScreen() {
        if (router.getCurrentItem() != null) {
            router.getCurrentItem().paused();
        }
    }

    public void callHidedOnCurrentScreen() {
        if (router.getCurrentItem() != null) {
            router.getCurrentItem().hided();
        }
    }

    public void callDestroyOnCurrentScreen() {
        if (router.getCurrentItem() != null) {
            router.getCurrentItem().destroy();
        }
    }

    @Nullable
    public Screen getCurrentScreen() {
        return router.getCurrentItem();
    }

    protected void setArgumentsToCurrentScreen(ScreenArguments arguments) {
        // Unlike the lifecycle calls, this dereferences the current screen directly, so a current
        // screen must exist.
        getCurrentScreen().setArguments(arguments);
    }

    @Override
    public abstract void handleArguments(@Nullable ModuleArguments arguments);

}
