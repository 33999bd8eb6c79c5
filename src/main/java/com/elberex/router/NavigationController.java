/*
 * Hook that Router calls before or after each accepted command, and again on reapply; Router
 * ignores the boolean that handle returns.
 */
package com.elberex.router;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;

public interface NavigationController<T> {
    boolean handle(NavigationKey key, NavigationState<T> state, Navigation<T> navigation);

    void reapplyToCurrentState(NavigationState<T> state);
}
