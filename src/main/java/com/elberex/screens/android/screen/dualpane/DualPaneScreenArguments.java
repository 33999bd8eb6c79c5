/*
 * Pair of two screen arguments that can be passed as one ScreenArguments value, read through
 * Pair's first and second.
 */
package com.elberex.screens.android.screen.dualpane;

import android.util.Pair;

import com.elberex.screens.ScreenArguments;

public class DualPaneScreenArguments extends Pair<ScreenArguments, ScreenArguments> implements ScreenArguments {

    public DualPaneScreenArguments(ScreenArguments first, ScreenArguments second) {
        super(first, second);
    }
}
