/*
 * Holds a category's status, count and points, which are fixed, plus a mutable isExpanded flag
 * used to label the button. The shorter constructors default points to 0 and isExpanded to false.
 */
package com.elberex.core.view.adapters.header_expandable;

public class Category {
    public final Status status;
    public boolean isExpanded = false;
    public final int count;
    public final int points;

    public Category(Status status, int count) {
        this(status, count, 0);
    }

    public Category(Status status, int count, int points) {
        this(status, count, points, false);
    }

    public Category(Status status, int count, boolean isExpanded) {
        this(status, count, 0, isExpanded);
    }

    public Category(Status status, int count, int points, boolean isExpanded) {
        this.status = status;
        this.count = count;
        this.points = points;
        this.isExpanded = isExpanded;
    }
}
