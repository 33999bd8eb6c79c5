/*
 * Children live in a private ArrayList. Outside code sees them only through the read-only view
 * from subtrees and changes them through add and clear. Both methods keep each child's parent link
 * in step with the list the child sits in.
 */
package com.elberex.core.utils.tree_structure.multinode;

import com.elberex.core.utils.tree_structure.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Tree node whose children are kept in a list, in the order they were added.
 */
public class MultiTreeNode<T> extends TreeNode<T> {

    private final List<MultiTreeNode<T>> subtrees = new ArrayList<>();

    public MultiTreeNode(T data) {
        super(data);
    }

    @Override
    public Collection<? extends TreeNode<T>> subtrees() {
        return Collections.unmodifiableList(subtrees);
    }

    /**
     * Takes MultiTreeNode subtrees only, like the rest of the tree; a subtree that has a parent is
     * moved here from it.
     */
    @Override
    public boolean add(TreeNode<T> subtree) {
        if (!(subtree instanceof MultiTreeNode)) return false;
        MultiTreeNode<T> node = (MultiTreeNode<T>) subtree;
        // Taking the node out of its old parent first keeps it in one list only, so re-adding a
        // child to the same parent moves it to the end. remove matches by identity, because
        // neither tree class overrides equals.
        if (node.parent instanceof MultiTreeNode) {
            ((MultiTreeNode<T>) node.parent).subtrees.remove(node);
        }
        node.parent = this;
        return subtrees.add(node);
    }

    @Override
    public void clear() {
        for (MultiTreeNode<T> node : subtrees) {
            node.parent = null;
        }
        // The detached children become roots of their own trees.
        subtrees.clear();
    }
}
