/*
 * The base class holds the data and the parent link, while subclasses own the child collection.
 * Subclasses must set parent when they attach a child in add, since root, path and parent all
 * follow that link upward. iterator and path only read the structure.
 */
package com.elberex.core.utils.tree_structure;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A node of a tree holding one data value; iterating a node walks it and all its descendants in
 * pre-order (the node first, then each subtree in the order it was added).
 */
public abstract class TreeNode<T> implements Iterable<TreeNode<T>> {

    protected T data;

    /**
     * Null for a root; subclasses write it when they attach or detach a child.
     */
    protected TreeNode<T> parent;

    protected TreeNode(T data) {
        this.data = data;
    }

    public T data() {
        return data;
    }

    /**
     * Direct children of this node.
     */
    public abstract Collection<? extends TreeNode<T>> subtrees();

    /**
     * Attaches subtree as the last child of this node; false when subtree is null.
     */
    public abstract boolean add(TreeNode<T> subtree);

    /**
     * Removes all subtrees; the node keeps its own data.
     */
    public abstract void clear();

    public TreeNode<T> parent() {
        return parent;
    }

    /**
     * The topmost ancestor, or this node when it has no parent.
     */
    public TreeNode<T> root() {
        TreeNode<T> node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    /**
     * Nodes from this node down to descendant, both included, as a LinkedList.
     *
     * @throws TreeNodeException when descendant is not this node or below it
     */
    public Collection<? extends TreeNode<T>> path(TreeNode<T> descendant) {
        // Built from the descendant upward, with each node put at the front, so the list runs from
        // this node down. For A with child B and grandchild C, A.path(C) adds C, then B, then A,
        // giving [A, B, C]. A.path(A) gives [A], and a null descendant skips the loop and throws.
        LinkedList<TreeNode<T>> path = new LinkedList<>();
        TreeNode<T> node = descendant;
        while (node != null) {
            path.addFirst(node);
            if (node == this) return path;
            node = node.parent;
        }
        throw new TreeNodeException("The node is not a descendant of this node");
    }

    /**
     * Iterates a snapshot of the pre-order walk taken when this is called, so the tree may be
     * changed while iterating; nodes added meanwhile are not visited.
     */
    @Override
    public Iterator<TreeNode<T>> iterator() {
        List<TreeNode<T>> nodes = new ArrayList<>();
        Deque<TreeNode<T>> stack = new ArrayDeque<>();
        stack.push(this);
        while (!stack.isEmpty()) {
            TreeNode<T> node = stack.pop();
            nodes.add(node);
            List<TreeNode<T>> children = new ArrayList<>(node.subtrees());
            // Children are pushed last to first, so the first child is popped first. For A with
            // children B and C, where B has child D, the order is A, B, D, C.
            for (int i = children.size() - 1; i >= 0; i--) {
                stack.push(children.get(i));
            }
        }
        return nodes.iterator();
    }
}
