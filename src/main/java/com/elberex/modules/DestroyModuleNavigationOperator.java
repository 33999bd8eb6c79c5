/*
 * A router navigation operator that pauses the current top module on every navigation and also
 * destroys it when the navigation removes it (NewRoot, Replace or Back). ModuleManager registers
 * it before all other operators, so the outgoing module is paused or destroyed before
 * ResumeModuleNavigationOperator resumes the incoming one.
 */
package com.elberex.modules;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

public class DestroyModuleNavigationOperator implements NavigationOperator<Module> {


    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
        final Node<StackEntry<Module>> currentNode = state.getCurrentNode();
        final StackEntry<Module> currentEntry = currentNode != null ? currentNode.getData() : null;
        // With an empty stack there is no current node or entry, and nothing is paused or
        // destroyed.
        if (currentEntry != null) {
            currentEntry.getItem().onPause();
        }
        // Forward and every other key only pause, leaving the module alive so that a later Back
        // can resume it.
        switch (key) {
            case NewRoot:
            case Replace:
            case Back:
                if (currentEntry != null) {
                    currentEntry.getItem().onDestroy();
                }
                break;
            default:
                break;
        }
        // Always returns Ok, so this operator never stops a navigation.
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Module> navigationState) {

    }
}
