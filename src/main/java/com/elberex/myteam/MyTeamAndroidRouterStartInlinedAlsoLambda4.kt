package com.elberex.myteam

import com.elberex.myteam.deeplinks.MyTeamParsedData

internal class MyTeamAndroidRouterStartInlinedAlsoLambda4(
    private val data: MyTeamParsedData,
    private val router: MyTeamAndroidRouter
): Function0<Unit> {
    /**
     * Opens the rewards screen for the parsed user (queued only when userId is set), passing true and 0.
     */
    override fun invoke() = router.startRewardsScreen(data.userId!!, true, 0)
}
