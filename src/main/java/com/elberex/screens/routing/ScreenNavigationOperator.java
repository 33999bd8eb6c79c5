/*
 * Calls construct on the incoming screen for forward and new-root moves and does nothing for any
 * other key. It returns null for every key and has nothing to redo when operators are reapplied.
 */
package com.elberex.screens.routing;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;

public class ScreenNavigationOperator implements NavigationOperator<Screen> {

    @Override
    public NavigationResult handleNavigation(NavigationKey navigationKey, NavigationState<Screen> navigationState, Navigation<Screen> request) {
        switch (navigationKey) {
            case Forward:
                request.getEntry().getItem().construct();
                break;
            case NewRoot:
                request.getEntry().getItem().construct();
                break;
            default:
                break;
        }

        return null;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen> navigationState) {

    }
}
