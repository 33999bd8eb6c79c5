/*
 * Wraps a single Node root; emptiness is judged only by whether the root's data is null.
 */
package com.elberex.dataset.tree;

/**
 * A tree reached from its root node. A new tree has a root without data.
 */
public class Tree<T> {
    /**
     * Starts with null data, so isEmpty is true until setRoot is given a non-null value.
     */
    private Node<T> root = new Node<>(null, null);

    public Node<T> getRoot() {
        return root;
    }

    /**
     * Puts a new parentless root holding the data in place of the old one; the old nodes are no
     * longer reached from the root.
     */
    public void setRoot(T data) {
        root = new Node<>(data, null);
    }

    /**
     * True while the root carries no data.
     */
    public boolean isEmpty() {
        // A root set with null data also counts as empty, even if it has children.
        return root.getData() == null;
    }
}
