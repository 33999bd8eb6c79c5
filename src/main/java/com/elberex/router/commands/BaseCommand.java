/*
 * Holds the NavigationState a command works on and gives all commands a shared first check. When
 * the current entry has a nested router, a fresh copy of the command from constructSelf is applied
 * to that router. If it navigated there, the outer check returns Stop so the outer router does not
 * move.
 */
package com.elberex.router.commands;

import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

import javax.annotation.Nonnull;

public abstract class BaseCommand<T> implements NavigationCommand<T> {

    protected NavigationState<T> state;

    @Override
    public void setEnvironment(@Nonnull NavigationState<T> state) {
        this.state = state;
    }

    @Override
    public NavigationResult checkNavigation(Navigation<T> navigation) {
        if (!state.isCurrentNodeEmpty()) {
            if (canInnerRouterHandleNavigation(navigation)) {
                return NavigationResult.Stop;
            }
        }
        return NavigationResult.Ok;
    }

    protected boolean canInnerRouterHandleNavigation(Navigation<T> navigation) {
        Router<T> router = state.getCurrentNode().getData().getRouter();
        if (router != null) {
            NavigationCommand<T> command = constructSelf();
            return router.applyCommand(command, navigation);
        }
        return false;
    }

    public abstract NavigationCommand<T> constructSelf();
}
