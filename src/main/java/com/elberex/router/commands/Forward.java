/*
 * Pushes the entry as a new child of the current node and makes it current, keeping earlier
 * children as other branches. On an empty history it runs SetRoot on the same state instead.
 */
package com.elberex.router.commands;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;

import javax.annotation.Nonnull;

public class Forward<T> extends BaseCommand<T> {
    @Nonnull
    @Override
    public NavigationKey getKey() {
        return NavigationKey.Forward;
    }

    @Override
    public void navigate(Navigation<T> navigation) {
        if (state.isCurrentNodeEmpty() && state.isRootEmpty()) {
            SetRoot<T> command = new SetRoot<T>();
            // The nested command needs the shared state before navigate, as applyCommand would
            // give it.
            command.setEnvironment(state);
            command.navigate(navigation);
        } else {
            Node<StackEntry<T>> node = new Node<StackEntry<T>>(navigation.getEntry(), state.getCurrentNode());
            state.getCurrentNode().getChildren().add(node);
            state.changeCurrentNodeTo(node);
        }
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new Forward<>();
    }
}
