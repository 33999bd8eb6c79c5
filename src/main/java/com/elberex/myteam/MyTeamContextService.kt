/*
 * Singleton service giving My Team screens the current network state and per-type image settings
 * for list items.
 */
package com.elberex.myteam

import android.content.Context
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.data.ImageAttr
import com.elberex.screens.android.module.interactor.ContextInteractorService
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MyTeamContextService @Inject constructor(context: Context, private val networkStateProvider: NetworkStateProvider) : ContextInteractorService(context) {

    fun isOnline() = networkStateProvider.isConnected

    /**
     * Maps a material type to an ImageAttr of color, number and drawable; users is the only type
     * given 40, the others get 8. Matching is case-sensitive, so any unknown type, including a
     * casing variant, returns null.
     */
    fun getImageAttrs(type: String): ImageAttr? {
        return when (type) {
            "trainings" -> ImageAttr(R.color.stub, 8, R.drawable.ic_stub_material_component)
            "tests" -> ImageAttr(R.color.primary, 8, R.drawable.ic_test_with_padding)
            "learning_programs" -> ImageAttr(R.color.stub, 8, R.drawable.ic_stub_material_component)
            "interviews" -> ImageAttr(R.color.primary, 8, R.drawable.ic_survey_with_padding)
            "users" -> ImageAttr(R.color.stub, 40, R.drawable.avatar_default_alpha)
            "events" -> ImageAttr(R.color.primary, 8, R.drawable.icon_myteam_events)
            else -> null
        }
    }
}
