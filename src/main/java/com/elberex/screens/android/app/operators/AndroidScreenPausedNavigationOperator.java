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
 * Sends paused() to the screen that is leaving, before the new screen is shown.
 */
public class AndroidScreenPausedNavigationOperator implements NavigationOperator<Screen> {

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
        // Read before the switch because this is the screen still on top; null when the stack is
        // empty.
        Screen cur = getCurrentScreenOrNull(state);
        // As in the hided operator: a transparent screen leaves the current one shown behind it, so
        // it is not paused either (Back would not show it again, since showed() skips a paused screen).
        StackEntry<Screen> opened = navigation.getEntry();
        if (opened != null && opened.getItem().getClass().isAnnotationPresent(IsTransparentScreen.class)) {
            return NavigationResult.Ok;
        }

        switch (key) {
            case NewRoot:
            case Forward:
                if (cur != null) cur.paused();
                break;

            case Back:
                if (cur != null) cur.paused();
                break;

            case BackToMark:
                if (cur != null) cur.paused();
                break;

            case Replace:
                if (cur != null) cur.paused();
                break;

            // Inside a dual pane only the pane whose container takes the entry's screen class is
            // paused; the left pane is checked first, and classes that fit neither are ignored.
            case ReplaceOnContainer:
                StackEntry<Screen> entry = navigation.getEntry();

                if (cur != null && cur instanceof DualPaneScreen && entry != null) {
                    DualPaneScreen screen = (DualPaneScreen) cur;

                    if (screen.isScreenForLeftContainer(entry.getItem().getClass())) {
                        screen.getLeft().paused();
                    } else if (screen.isScreenForRightContainer(entry.getItem().getClass())) {
                        screen.getRight().paused();
                    }
                }
                break;
        }

        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen> state) {
        //do nothing
    }

    private Screen getCurrentScreenOrNull(NavigationState<Screen> state) {
        Node<StackEntry<Screen>> currentState = state.getCurrentNode();

        return currentState == null || currentState.getData() == null ? null : currentState.getData().getItem();
    }
}
