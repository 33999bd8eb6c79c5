/*
 * Runs every registered checker on an object and records one message per failing checker in a
 * Result, rather than stopping at the first failure.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.util.ArrayList;
import java.util.List;

public class Validator<T> {

    List<Checker<T>> checkers = new ArrayList<>();

    public void addChecker(Checker<T> checker){
        checkers.add(checker);
    }

    public Result checkValid(T object){
        Result result = new Result();

        for (Checker<T> checker : checkers){
            if (!checker.isValid(object)){
                result.fail(checker.getErrorDescription(object));
            }
        }

        return result;
    }
}
