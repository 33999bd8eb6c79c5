/*
 * Wraps one optional stack entry as the payload of a navigation request; either constructor may
 * leave it null.
 */
package com.elberex.router.navigation;

import com.elberex.router.StackEntry;

import javax.annotation.Nullable;

public class Navigation<T> {
    private StackEntry<T> entry;

    public Navigation(){}

    public Navigation(@Nullable StackEntry<T> entry){
        this.entry = entry;
    }

    @Nullable
    public StackEntry<T> getEntry() {
        return entry;
    }
}
