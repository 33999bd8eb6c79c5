/*
 * Calls hided on the screen that stops being visible during navigation. NewRoot, Replace,
 * BackToMark, Forward and Back all hide the whole current screen, while ReplaceOnContainer hides
 * only the targeted pane of a dual-pane screen. When the incoming screen's class carries
 * IsTransparentScreen, nothing is hidden at all.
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
import com.elberex.screens.android.IsTransparentScreen;
import com.elberex.screens.android.screen.dualpane.DualPaneScreen;

/**
 * Скрытие экрана при переходе
 */
public class AndroidScreenHidedNavigationOperator implements NavigationOperator<Screen> {
    @Override
    public NavigationResult handleNavigation(NavigationKey navigationKey, NavigationState<Screen> state, Navigation<Screen> navigation) {
        Screen current = getCurrentScreenOrNull(state);
        StackEntry<Screen> entry = navigation.getEntry();
        // The check runs before the switch, so for any key a transparent incoming screen leaves
        // the one beneath shown; example: Forward to an annotated screen returns Ok with the
        // current screen untouched.
        if (entry != null && entry.getItem().getClass().isAnnotationPresent(IsTransparentScreen.class)) {
            return NavigationResult.Ok;
        }
        switch (navigationKey) {
            case NewRoot:
            case Replace:
                if (current != null) {
                    current.hided();
                }
                break;
            case BackToMark:
                if (current != null) {
                    //так же как replace
                    current.hided();
                }
                break;
            // Forward hides the current screen even though AndroidScreenDestroyNavigationOperator
            // keeps it alive.
            case Forward:
                if (current != null) {
                    current.hided();
                }
                break;
            case Back:
                if (current != null) {
                    current.hided();
                }
                break;
            case ReplaceOnContainer:
                // Same entry as read above; when present it is not transparent here.
                StackEntry<Screen> containerEntry = navigation.getEntry();
                if (current != null) {
                    if (current instanceof DualPaneScreen && containerEntry != null) {
                        DualPaneScreen dualPaneScreen = (DualPaneScreen) current;
                        // The left pane is tested first, so a class fitting both panes hides only
                        // the left one.
                        if (dualPaneScreen.isScreenForLeftContainer(containerEntry.getItem().getClass())) {
                            dualPaneScreen.getLeft().hided();
                        } else if (dualPaneScreen.isScreenForRightContainer(containerEntry.getItem().getClass())) {
                            dualPaneScreen.getRight().hided();
                        }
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
        // Null when there is no current node or it carries no data.
        Node<StackEntry<Screen>> currentNode = state.getCurrentNode();
        if (currentNode != null && currentNode.getData() != null) {
            return currentNode.getData().getItem();
        }
        return null;
    }

}
