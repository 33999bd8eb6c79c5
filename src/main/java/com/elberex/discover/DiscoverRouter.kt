/*
 * Moves between the discover screens through the shared Router taken from the assembly. start
 * decides the initial screens from an optional deeplink. The other methods open details,
 * full-screen image or comments screens with arguments built from their inputs.
 */
package com.elberex.discover

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.FullImageScreen
import com.elberex.core.screens.FullScreenImageArguments
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.discover.deeplinks.DiscoverParser
import com.elberex.discover.screens.comments.CommentsScreen
import com.elberex.discover.screens.details.DiscoverMaterialDetailsArguments
import com.elberex.discover.screens.details.MaterialDetailsScreen
import com.elberex.discover.screens.pager.DiscoverPagerScreen
import com.elberex.router.Router

class DiscoverRouter : BaseRouter(
    BaseApp.getApplication().assembly.getInstance(Router::class.java)
) {


    private val parser = DiscoverParser()

    fun startMaterialDetailsScreen(materialId: Int = 0, categoryId: Int = 0) {
        forward(
            MaterialDetailsScreen::class.java,
            DiscoverMaterialDetailsArguments(materialId, categoryId)
        )
    }

    /**
     * The home screen is always handed to addScreenToBuffer first. If the parsed deeplink carries
     * a videoId, for example 42, a details screen with materialId 42 and categoryId 0 is handed
     * over after it. A null deeplink buffers only the home screen.
     */
    override fun start(deeplink: Deeplink?) {
        deeplink?.also { link ->
            val data = parser.parse(link)
            addScreenToBuffer { startHomeScreen() }
            data.videoId?.let { id  ->
                addScreenToBuffer {
                    startMaterialDetailsScreen(
                        materialId = id,
                    )
                }
            }
        } ?: run {
            addScreenToBuffer { startHomeScreen() }
        }


    }


    fun startHomeScreen() {
        // setRoot is used here, unlike the other screens, which use forward.
        setRoot(DiscoverPagerScreen::class.java)
    }

    fun startImageScreen(image: Image?) {
        // A null image forwards with null arguments instead of FullScreenImageArguments.
        forward(FullImageScreen::class.java, image?.let { FullScreenImageArguments(it) })
    }

    fun startCommentsScreen(id: Int?) {
        forward(
            CommentsScreen::class.java,
            id?.let { CommentsArguments(it) })
    }
}
