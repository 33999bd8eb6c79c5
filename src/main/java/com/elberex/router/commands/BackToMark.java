/*
 * Jumps back to the nearest node whose entry carries a given mark, looking first in the nested
 * router of the current entry and then up this router's own chain of parents. When the nested
 * router holds the mark, navigate passes a fresh BackToMark to that router instead of moving here.
 * Otherwise the current node becomes a new node copying the marked node's entry and parent.
 * checkNavigation returns Stop when there is no current node or no marked node on either path.
 */
package com.elberex.router.commands;

import com.elberex.dataset.tree.Node;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationResult;

import javax.annotation.Nonnull;

public class BackToMark<T> extends BaseCommand<T> {

    private final String mark;

    public BackToMark(@Nonnull String mark) {
        this.mark = mark;
    }

    @Nonnull
    @Override
    public NavigationKey getKey() {
        return NavigationKey.BackToMark;
    }

    @Override
    public void navigate(Navigation<T> navigation) {
        boolean isNestedCommand = false;
        // A non-null result means the mark lies on the nested router's current path, so that
        // router must make the move.
        Node<StackEntry<T>> nodeWithMarkInInnerRouter = findNodeWithMarkInInnerRouter();
        Node<StackEntry<T>> currentNode = nodeWithMarkInInnerRouter;
        if (currentNode == null) {
            currentNode = state.getCurrentNode();
            while (!state.isEmpty(currentNode) && !mark.equals(currentNode.getData().getMark())) {
                currentNode = currentNode.getParent();
            }
        } else {
            isNestedCommand = true;
        }

        if (currentNode != null) {
            if (isNestedCommand) {
                StackEntry<T> data = state.getCurrentNode().getData();
                data.getRouter().applyCommand(new BackToMark<>(mark), new Navigation<>());
            } else {
                // A fresh node with the marked entry and its parent becomes current; the marked
                // node itself is not reused.
                Node<StackEntry<T>> newNode = new Node<StackEntry<T>>(currentNode.getData(), currentNode.getParent());
                state.changeCurrentNodeTo(newNode);
            }
        }
    }

    @Override
    public NavigationResult checkNavigation(Navigation<T> navigation) {
        NavigationResult result = super.checkNavigation(navigation);
        if (result == NavigationResult.Ok && state.isEmpty(state.getCurrentNode())) {
            return NavigationResult.Stop;
        }
        if (result == NavigationResult.Ok)  {
            Node<StackEntry<T>> nodeWithMarkInInnerRouter = findNodeWithMarkInInnerRouter();
            if (nodeWithMarkInInnerRouter != null) {
                return NavigationResult.Ok;
            }
            Node<StackEntry<T>> currentNode = state.getCurrentNode();
            while (!state.isEmpty(currentNode) && !mark.equals(currentNode.getData().getMark())) {
                currentNode = currentNode.getParent();
            }
            if (currentNode == null) {
                return NavigationResult.Stop;
            }
        }
        return result;
    }

    /**
     * Walks from the nested router's current node up through parents and returns null when there
     * is no nested router; needs the outer current node to exist.
     */
    private Node<StackEntry<T>> findNodeWithMarkInInnerRouter() {
        StackEntry<T> data = state.getCurrentNode().getData();
        Router<T> router = data.getRouter();
        Node<StackEntry<T>> currentNode = null;
        if (router != null) {
            currentNode = router.getCurrentItemNode();
        }
        while(!state.isEmpty(currentNode) && !mark.equals(currentNode.getData().getMark())) {
            currentNode = currentNode.getParent();
        }
        return currentNode;
    }

    @Override
    public NavigationCommand<T> constructSelf() {
        return new BackToMark<T>(mark);
    }
}
