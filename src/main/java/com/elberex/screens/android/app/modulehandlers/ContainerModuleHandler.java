/*
 * Routes module navigation into a running ContainerActivity or starts one. When the current
 * navigation node or an ancestor holds a ContainerModule, Forward, Replace and Back act on the
 * activity from the shared provider; otherwise only NewRoot with a ContainerModule is accepted and
 * opens that module's container activity in a fresh task. attachContext must run before any path
 * that builds an Intent.
 */
package com.elberex.screens.android.app.modulehandlers;

import android.content.Context;
import android.content.Intent;

import com.elberex.dataset.tree.Node;
import com.elberex.modules.ContainerModule;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.operators.ActivityNavigationOperator;
import com.elberex.screens.android.module.AndroidContainerModule;

public class ContainerModuleHandler implements ActivityNavigationOperator.ModuleHandler {

    private final ContainerActivityProvider containerActivityProvider;
    private Context context;

    public ContainerModuleHandler(ContainerActivityProvider activityKeeper)
    {
        this.containerActivityProvider = activityKeeper;
    }

    @Override
    public boolean canHandleModuleNavigation(NavigationKey navigationKey, com.elberex.modules.Module module, NavigationState<com.elberex.modules.Module> navigationState) {
        // Inside a container these three keys are claimed whatever the module is, including a null
        // one on Back.
        if(isCurrentNodeInContainer(navigationState))
        {
            if (navigationKey.equals(NavigationKey.Forward) || navigationKey.equals(NavigationKey.Replace) || navigationKey.equals(NavigationKey.Back))
                return true;
        }
        return navigationKey.equals(NavigationKey.NewRoot) && ContainerModule.class.isAssignableFrom(module.getClass());
    }
    @Override
    public void handle(NavigationKey navigationKey, com.elberex.modules.Module module, NavigationState<com.elberex.modules.Module> navigationState) {
        if (isCurrentNodeInContainer(navigationState))
        {
            ContainerActivity activity = containerActivityProvider.get();

            // Forward adds the module to the live activity; with no activity the call does
            // nothing.
            if (navigationKey.equals(NavigationKey.Forward))
            {
                if (activity != null) {
                    activity.startModule((ScreenModule) module);
                }
                return;
            }
            else if (navigationKey.equals(NavigationKey.Replace))
            {
                if (activity != null) {

                    // The tree is unwound to the container's first child before the new module
                    // starts, so the replaced modules drop out.
                    clearActivityUntilContainerModule(activity, navigationState);
                    activity.startModule((ScreenModule) module);

                }
                return;
            }
            else if (navigationKey.equals(NavigationKey.Back))
            {
                // Without an activity or a parent to go back to, a Back that carries no module does
                // nothing; one that carries a module starts its container activity anew.
                if (activity != null && navigationState.getCurrentNode() != null) {

                    Node<StackEntry<com.elberex.modules.Module>> prevModule = navigationState.getCurrentNode().getParent();
                    if (prevModule != null) {
                        // The parent is the container itself, so this was its first module and
                        // going back leaves the activity.
                        if (prevModule.getData().getItem() instanceof ContainerModule) {
                            activity.finish();
                        } else {
                            // Otherwise the last module's container view is removed, and the
                            // parent module becomes current again and is refreshed.
                            activity.removeLastModuleContainer();
                            activity.setCurrentModule((ScreenModule) prevModule.getData().getItem());
                            activity.refreshOldModule();
                        }
                        return;
                    }
                }
                if (module == null)
                    return;
            }
        }
        // Reached for NewRoot and for a Back that carries a module; the module must be an
        // AndroidContainerModule, and its id travels in the module_id extra.
        Class<?> cls = ((AndroidContainerModule)module).getContainerActivityClass();
        Intent intent = new Intent(context, cls);
        intent.putExtra("module_id", module.getId());
        // CLEAR_TASK takes effect only together with NEW_TASK, and NEW_TASK is also required when
        // starting from a non-activity context such as the application context
        // ActivityNavigationOperator hands in.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    /**
     * Walks up from the current node: each non-container parent loses its children and the child
     * is detached; at the container's direct child the walk stops and that node becomes current.
     * Example: Container, A, B with B current clears A's children, then makes A current.
     */
    private void clearActivityUntilContainerModule(ContainerActivity activity, NavigationState<com.elberex.modules.Module> navigationState) {
        Node<StackEntry<com.elberex.modules.Module>> currentNode = navigationState.getCurrentNode();
        while (currentNode != null) {
            Node<StackEntry<com.elberex.modules.Module>> parentNode = currentNode.getParent();
            if (parentNode != null) {
                if (!(parentNode.getData().getItem() instanceof ContainerModule)) {
                    parentNode.getChildren().clear();
                    currentNode.setParent(null);
                }
                else {
                    navigationState.changeCurrentNodeTo(currentNode);
                    break;
                }
            }
            currentNode = parentNode;
        }
        // The container views are cleared even when no container was found on the way up.
        activity.clearContainer();
    }

    /**
     * True when the current node or any ancestor holds a ContainerModule; the walk stops at a node
     * without data.
     */
    private boolean isCurrentNodeInContainer(NavigationState<com.elberex.modules.Module> navigationState) {
        Node<StackEntry<com.elberex.modules.Module>> currentNode = navigationState.getCurrentNode();
        while (currentNode != null && currentNode.getData() != null) {
            if (currentNode.getData().getItem() instanceof ContainerModule)
                return true;
            currentNode = currentNode.getParent();
        }

        return false;
    }
}
