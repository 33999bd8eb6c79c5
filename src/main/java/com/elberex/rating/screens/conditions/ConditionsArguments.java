/*
 * Carries the id of the rating whose conditions the screen loads; getRatingId returns it
 * unchanged.
 */
package com.elberex.rating.screens.conditions;

import com.elberex.screens.ScreenArguments;

public class ConditionsArguments implements ScreenArguments {

    private int id;

    public ConditionsArguments(int id) {
        this.id = id;
    }

    public int getRatingId() {
        return id;
    }
}
