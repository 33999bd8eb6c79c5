/*
 * Holds navigation history as a tree of stack entries, plus a pointer to the current node that
 * starts at the tree's root. Operators move that pointer with changeCurrentNodeTo.
 */
package com.elberex.router.navigation;

import com.elberex.dataset.tree.Node;
import com.elberex.dataset.tree.Tree;
import com.elberex.router.StackEntry;

public class NavigationState<T> {
    private Tree<StackEntry<T>> history = new Tree<>();

    private Node<StackEntry<T>> currentNode;

    public NavigationState() {
        currentNode = history.getRoot();
    }

    public Tree<StackEntry<T>> getHistory() {
        return history;
    }

    public Node<StackEntry<T>> getRoot(){
        return history.getRoot();
    }

    public Node<StackEntry<T>> getCurrentNode(){
        return currentNode;
    }

    public void changeCurrentNodeTo(Node<StackEntry<T>> node){
        currentNode = node;
    }

    public boolean isCurrentNodeEmpty(){
        return isEmpty(currentNode);
    }

    public boolean isRootEmpty(){
        return isEmpty(history.getRoot());
    }

    /**
     * A null node and a node whose data is null both count as empty.
     */
    public boolean isEmpty(Node<StackEntry<T>> node){
       return node == null || node.getData() == null;
    }
}
