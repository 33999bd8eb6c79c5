/*
 * Carries the id of the user whose detalization the screen shows; callers read the public final
 * field directly.
 */
package com.elberex.rating.screens.detalization;

import com.elberex.screens.ScreenArguments;

public class DetalizationArguments implements ScreenArguments {

    public final int userId;

    public DetalizationArguments(final int userId) {
        this.userId = userId;
    }
}
