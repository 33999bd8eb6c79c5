/*
 * A command with its own key whose navigate does nothing; its effect can come only from a nested
 * router taking it in the base check or from operators and controllers.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;

import javax.annotation.Nonnull;

public class ReplaceOnContainer<T> extends BaseCommand<T> {
    @Nonnull
    @Override
    public NavigationKey getKey() {
        return NavigationKey.ReplaceOnContainer;
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new ReplaceOnContainer<>();
    }

    @Override
    public void navigate(Navigation<T> navigation) {
        
    }
}
