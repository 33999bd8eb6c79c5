/*
 * Screen arguments that pair a user id with one of the Type singletons. The companion factories
 * build each pairing, so callers never name the object directly.
 */
package com.elberex.myteam.screens.reward_screen

import com.elberex.screens.ScreenArguments

class UserRewardsArg(val userId: Int, val type: Type) : ScreenArguments {
    companion object {

        fun AssignArg(userId: Int) = UserRewardsArg(userId, Assign)
        fun FineArg(userId: Int) = UserRewardsArg(userId, Fine)
        fun DetailsArg(userId: Int) = UserRewardsArg(userId, Details)
    }
}
