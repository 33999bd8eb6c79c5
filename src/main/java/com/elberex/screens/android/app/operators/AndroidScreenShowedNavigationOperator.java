/*
 * Calls showed() on the screen that becomes visible after each navigation step: the opened entry
 * for NewRoot, Forward and Replace, the parent of the current node for Back, and the marked entry
 * or else the tree root for BackToMark. ReplaceOnContainer notifies the new entry only when the
 * current screen is a ContainerScreen. The state is never changed, and every path returns Ok.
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
import com.elberex.screens.android.screen.container.ContainerScreen;

public class AndroidScreenShowedNavigationOperator implements NavigationOperator<Screen> {

    /**
     * Обработка навигации
     *
     * @param key        Тип навигации
     * @param state      Текущее состояние навигации
     * @param navigation Навигация, которую нужно применить к {@code state}
     * @return Результат обработки навигации
     */
    @Override
    public NavigationResult handleNavigation(NavigationKey key,
                                             NavigationState<Screen> state,
                                             Navigation<Screen> navigation) {
        switch (key) {
            case NewRoot:
                navigation.getEntry().getItem().showed();
                break;

            case Forward:
                navigation.getEntry().getItem().showed();
                break;

            case Back:
                // An empty state means no screen is being left, so nothing is notified and Ok is
                // returned early.
                if (getCurrentScreenOrNull(state) == null) return NavigationResult.Ok;

                // The current node is the screen being left and its parent is the one revealed; at
                // the root there is no parent and no screen is notified.
                Node<StackEntry<Screen>> parent = state.getCurrentNode().getParent();
                if (parent != null) {
                    parent.getData().getItem().showed();
                }
                break;

            case BackToMark:
                if (getCurrentScreenOrNull(state) == null) return NavigationResult.Ok;

                // A null entry falls back to the root, the same choice the view operator makes for
                // BackToMark.
                StackEntry<Screen> entry = navigation.getEntry();
                (entry != null ? entry.getItem() : state.getRoot().getData().getItem()).showed();
                break;

            case Replace:
                navigation.getEntry().getItem().showed();
                break;

            case ReplaceOnContainer:
                Screen currentScreen = getCurrentScreenOrNull(state);

                // The check mirrors the view operator, which shows the entry only inside a
                // ContainerScreen, so showed() is not called for a screen that was never placed.
                if (currentScreen != null && currentScreen instanceof ContainerScreen) {
                    navigation.getEntry().getItem().showed();
                }
            break;
        }

        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen> state) {
        //do nothing
    }

    /**
     * Null when there is no current node or it carries no data.
     */
    private Screen getCurrentScreenOrNull(NavigationState<Screen> state) {
        Node<StackEntry<Screen>> currentState = state.getCurrentNode();

        return currentState == null || currentState.getData() == null ? null : currentState.getData().getItem();
    }
}
