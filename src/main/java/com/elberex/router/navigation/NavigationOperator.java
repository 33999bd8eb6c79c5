/*
 * Contract for handlers that process navigation requests against shared history state.
 */
package com.elberex.router.navigation;

public interface NavigationOperator<T> {
    NavigationResult handleNavigation(NavigationKey key, NavigationState<T> state, Navigation<T> navigation);

    void reapplyToCurrentState(NavigationState<T> state);
}
