/*
 * Collects a validation outcome, which stays valid until fail is first called, together with the
 * messages in the order they were recorded.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.util.ArrayList;
import java.util.List;

public class Result {

    public boolean isValid = true;
    public List<String> errors = new ArrayList<>();

    public void fail(String error){
        isValid = false;
        errors.add(error);
    }
}
