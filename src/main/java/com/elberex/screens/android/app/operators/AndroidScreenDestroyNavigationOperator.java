/*
 * Destroys the screen being left during navigation. Back, NewRoot, Replace and BackToMark destroy
 * the current screen of the given state; ReplaceOnContainer destroys only the pane of a dual-pane
 * screen that the incoming screen belongs to; Forward and other keys destroy nothing, so a screen
 * moved past stays alive.
 */
package com.elberex.screens.android.app.operators;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;

/**
 * Вызов {@link Screen#destroy()}
 */
public class AndroidScreenDestroyNavigationOperator implements NavigationOperator<Screen> {
    public AndroidScreenDestroyNavigationOperator() {
    }

    @Override
    public NavigationResult handleNavigation(
            NavigationKey navigationKey,
            NavigationState<Screen> state,
            Navigation<Screen> navigation
    ) {
        // Null when the state has no current node or its node carries no data.
        Screen current = getCurrentScreenOrNull(state);
        switch (navigationKey) {
            case Back:
            case NewRoot:
            case Replace:
            case BackToMark:
                if (current != null) {
                    current.destroy();
                }
                break;
            case ReplaceOnContainer:
                StackEntry<Screen> entry = navigation.getEntry();
                // Only a dual-pane current screen with a known incoming entry is handled; anything
                // else destroys nothing.
                if (current instanceof DualPaneScreen && entry != null) {
                    DualPaneScreen dualPaneScreen = (DualPaneScreen) current;
                    // The left pane is tested first, so a screen class fitting both panes destroys
                    // only the left one.
                    if (dualPaneScreen.isScreenForLeftContainer(entry.getItem().getClass())) {
                        dualPaneScreen.getLeft().destroy();
                    } else if (dualPaneScreen.isScreenForRightContainer(entry.getItem().getClass())) {
                        dualPaneScreen.getRight().destroy();
                    }
                }
                break;
            default:
                break;
        }
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen> state) {
    }

    private Screen getCurrentScreenOrNull(NavigationState<Screen> state) {
        Node<StackEntry<Screen>> currentNode = state.getCurrentNode();
        if (currentNode != null && currentNode.getData() != null) {
            return currentNode.getData().getItem();
        }
        return null;
    }

}
