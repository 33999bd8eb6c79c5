/*
 * Swaps the current node for a new node holding the given entry under the same parent. Every
 * sibling whose item equals the current item is removed first, so equal duplicates go too. At the
 * root, the new node has no parent and is only made current.
 */
package com.elberex.router.commands;

import com.elberex.dataset.tree.Node;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;

import java.util.List;

import javax.annotation.Nonnull;

public class Replace<T> extends BaseCommand<T> {
    @Nonnull
    @Override
    public NavigationKey getKey() {
        return NavigationKey.Replace;
    }

    @Override
    public void navigate(Navigation<T> navigation) {
        Node<StackEntry<T>> currentNode = state.getCurrentNode();
        Node<StackEntry<T>> parent = currentNode.getParent();
        if (parent != null) {
            List<Node<StackEntry<T>>> children = parent.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Node<StackEntry<T>> x = children.get(i);
                // Compares items with equals and expects every child to have an entry.
                if (x.getData().getItem().equals(currentNode.getData().getItem())) {
                    children.remove(i);
                    i--;
                }
            }
        }

        Node<StackEntry<T>> node = new Node<StackEntry<T>>(navigation.getEntry(), parent);
        if (parent != null) {
            parent.getChildren().add(node);
        }
        state.changeCurrentNodeTo(node);
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new Replace<>();
    }
}
