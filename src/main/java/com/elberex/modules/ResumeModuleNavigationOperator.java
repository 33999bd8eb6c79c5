/*
 * A router navigation operator that resumes whichever module becomes current. For NewRoot, Replace
 * and Forward, the incoming entry's module first gets beforeStart and then onResume. For Back and
 * BackToMark, the parent of the current node is resumed without beforeStart, because it was
 * started when first pushed.
 */
package com.elberex.modules;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

public class ResumeModuleNavigationOperator implements NavigationOperator<Module> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
        Module module = null;
        switch (key) {
            case NewRoot:
            case Replace:
            case Forward:
                final StackEntry<Module> entry = navigation.getEntry();
                if (entry != null) {
                    module = entry.getItem();
                    module.beforeStart();
                }
                break;
            case Back:
            case BackToMark: {
                // The current node is dereferenced without a null check here. Its immediate parent
                // is the entry below the top, and for BackToMark too it is that parent that gets
                // resumed.
                Node<StackEntry<Module>> node = state.getCurrentNode().getParent();
                if (node != null) {
                    module = node.getData().getItem();
                }
                break;
            }
            default:
                break;
        }
        // When there is no incoming entry, or the current node is the root with no parent, no
        // module is resumed.
        if (module != null) {
            module.onResume();
        }
        // Always returns Ok, so resuming never stops a navigation.
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Module> navigationState) {

    }
}
