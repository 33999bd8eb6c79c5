/*
 * A mutable node of a generic tree: data is fixed at construction, while the parent link and the
 * children list change independently. Keeping them consistent is up to the caller, who adds
 * children through getChildren and links parents with setParent.
 */
package com.elberex.dataset.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node: its data, a link up to its parent and the list of its children. The parent link is
 * set only through the constructor or setParent; adding a node to a children list does not change
 * it.
 */
public class Node<T> {
    private final T data;
    private Node<T> parent;
    private final List<Node<T>> children = new ArrayList<>();

    /**
     * parent may be null for a root, and this node is not added to the parent's children list.
     */
    public Node(T data, Node<T> parent) {
        this.data = data;
        this.parent = parent;
    }

    public T getData() {
        return data;
    }

    public Node<T> getParent() {
        return parent;
    }

    /**
     * The old parent's children list and the new one are left untouched.
     */
    public void setParent(Node<T> parent) {
        this.parent = parent;
    }

    /**
     * The live list, so callers add and remove children through it.
     */
    public List<Node<T>> getChildren() {
        // The list is created once with the node and never replaced, so references to it stay
        // valid.
        return children;
    }
}
