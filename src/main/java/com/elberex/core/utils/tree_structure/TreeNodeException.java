/*
 * Unchecked exception carrying a message, optionally wrapping a cause, for tree node failures.
 */
package com.elberex.core.utils.tree_structure;

public class TreeNodeException extends RuntimeException {
    public TreeNodeException(String text) {
        super(text);
    }

    public TreeNodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
