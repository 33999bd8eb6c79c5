/*
 * Makes the given entry the history root and moves the current node to that root node, under the
 * NewRoot key. Router uses it for the first item and for setNewRoot.
 */
package com.elberex.router.commands;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;

import javax.annotation.Nonnull;

public class SetRoot<T> extends BaseCommand<T> {
    @Nonnull
    @Override
    public NavigationKey getKey() {
        return NavigationKey.NewRoot;
    }

    @Override
    public void navigate(Navigation<T> navigation) {
        state.getHistory().setRoot(navigation.getEntry());
        Node<StackEntry<T>> root = state.getHistory().getRoot();
        state.changeCurrentNodeTo(root);
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new SetRoot<>();
    }
}
