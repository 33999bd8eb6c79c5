/*
 * Deferred action that, when invoked, opens user details for the stored id with the manager id
 * taken from the parsed deep link data.
 */
package com.elberex.myteam

import com.elberex.myteam.deeplinks.MyTeamParsedData

internal class MyTeamAndroidRouterStartInlinedAlsoLambda3(
    private val id: Int,
    private val data: MyTeamParsedData,
    private val router: MyTeamAndroidRouter
) : Function0<Unit> {
    override fun invoke() = router.startUserDetails(id, data.managerId)
}
