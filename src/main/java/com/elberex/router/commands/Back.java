/*
 * Moves the current node back to its parent's entry. navigate builds a new node holding the
 * parent's entry and linked to the grandparent rather than reusing the parent node, and makes that
 * node current.
 */
package com.elberex.router.commands;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationResult;

import javax.annotation.Nonnull;

public class Back<T> extends BaseCommand<T> {

    @Nonnull
    @Override
    public NavigationKey getKey() {
        return NavigationKey.Back;
    }

    @Override
    public void navigate(Navigation<T> navigation) {
        Node<StackEntry<T>> currentNode = state.getCurrentNode();
        Node<StackEntry<T>> parent = currentNode.getParent();
        Node<StackEntry<T>> newNode = new Node<StackEntry<T>>(parent.getData(), parent.getParent());

        state.changeCurrentNodeTo(newNode);
    }

    @Override
    public NavigationResult checkNavigation(Navigation<T> navigation) {
        // The base check may already give Stop because a nested router went back; a missing
        // current node or a root current node also gives Stop.
        NavigationResult result = super.checkNavigation(navigation);
        if (result == NavigationResult.Ok &&
                (state.isCurrentNodeEmpty() || state.getCurrentNode().getParent() == null)) {
            return NavigationResult.Stop;
        }
        return result;
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new Back<>();
    }
}
