/*
 * Router.applyCommand calls setEnvironment first, then checkNavigation, and navigate only if the
 * check gave Ok and no operator stopped it.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

import javax.annotation.Nonnull;

public interface NavigationCommand<T> {
    @Nonnull
    NavigationKey getKey();

    void setEnvironment(@Nonnull NavigationState<T> state);

    NavigationResult checkNavigation(Navigation<T> navigation);

    void navigate(Navigation<T> navigation);
}
