/*
 * Says whose rewards the screen loads, as a user id or the current user.
 */
package com.elberex.rating.screens.rewards;

import com.elberex.screens.ScreenArguments;

public class RewardsArgument implements ScreenArguments {

    /**
     * This id value means the current user instead of a specific user.
     */
    public static final int CURRENT_USER = -1;
    public final int userId;

    public RewardsArgument(int userId) {
        this.userId = userId;
    }

    public boolean forCurrentUser() {
        return userId == CURRENT_USER;
    }

}
