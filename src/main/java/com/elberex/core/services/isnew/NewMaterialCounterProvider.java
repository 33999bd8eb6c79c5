/*
 * Holds a mutable new-materials count behind the javax.inject Provider interface; get returns the
 * last value given to set, or 0 before any call.
 */
package com.elberex.core.services.isnew;

import javax.inject.Provider;

public class NewMaterialCounterProvider implements Provider<Integer> {

    private int newMaterialsCount;

    @Override
    public Integer get() {
        return newMaterialsCount;
    }

    public void set(int newMaterialsCount) {
        this.newMaterialsCount = newMaterialsCount;
    }
}
