/*
 * Callback applied to tree nodes during a traversal, reporting when it has finished.
 */
package com.elberex.core.utils.tree_structure;

public interface TraversalAction<T extends TreeNode> {
    void perform(T node);

    boolean isCompleted();
}
