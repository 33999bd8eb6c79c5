/*
 * Holds two values of any types; equals is not overridden, so pairs compare by identity.
 */
package com.elberex.dataset;

/**
 * Two values kept together, read through the public fields.
 */
public class Pair<L, R> {
    public final L left;
    public final R right;

    public Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }
}
