/*
 * Combines child checkers, added through addChecker and kept in insertion order, into one checker.
 * A value is valid only when every child accepts it. The description gathers one line from each
 * failing child.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.util.ArrayList;
import java.util.List;

public class CompositeChecker<T> implements Checker<T>{

    private List<Checker<T>> checkers = new ArrayList<>();

    @Override
    public boolean isValid(T data) {
        for (Checker<T> checker : checkers){
            // Stops at the first failing child; an empty list counts as valid.
            if (!checker.isValid(data)){
                return false;
            }
        }
        return true;
    }

    @Override
    public String getErrorDescription(T data) {
        StringBuilder builder = new StringBuilder();
        for (Checker<T> checker : checkers){
            // Re-runs each child's check so only failing children contribute; all passing, or no
            // children at all, yields an empty string.
            if (!checker.isValid(data)){
                builder.append(checker.getErrorDescription(data));
                builder.append('\n');
            }
        }
        return builder.toString();
    }

    public void addChecker(Checker<T> checker){
        checkers.add(checker);
    }
}
