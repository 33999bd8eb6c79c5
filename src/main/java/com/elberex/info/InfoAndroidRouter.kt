/*
 * Maps the info module's navigation requests onto the base router, choosing tablet or phone
 * screens from the injected flag. start turns an optional deeplink into an ordered series of
 * screen steps handed to addScreenToBuffer, while the other methods navigate directly in response
 * to user actions. On tablets, several methods read currentScreen to decide whether to push a new
 * screen or only update the right pane of a DualPaneScreen, so their effect depends on what is
 * currently shown.
 */
package com.elberex.info

import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.info.deeplinks.InfoParser
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.empty.EmptyStubScreen
import com.elberex.info.screens.images.ImageAndroidScreen
import com.elberex.info.screens.images.ImageArguments
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.main.InfoCategoriesAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.screenshots.ScreenshotsAndroidScreen
import com.elberex.info.screens.search.SearchAndroidScreen
import com.elberex.info.screens.tablet.details.DetailsTabletScreen
import com.elberex.info.screens.tablet.main.MainTabletScreen
import com.elberex.info.screens.tablet.search.MaterialSearchTabletScreen
import com.elberex.info.screens.tablet.search.SearchTabletScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import javax.inject.Inject

class InfoAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>,
    @IsTablet
    private val isTablet: Boolean
) : BaseRouter(router) {

    private val parser = InfoParser()

    var materialsExpandedItems: List<ComponentData> = listOf()

    /**
     * Steps are added in this order: root, materials list, material details, interactive catalog;
     * each later step runs with currentScreen as the previous step left it. A deeplink with no ids
     * still gets the root step.
     */
    override fun start(deeplink: Deeplink?) {
        deeplink?.let {
            val data = parser.parse(it)

            addScreenToBuffer {
                if (isTablet) setRoot(MainTabletScreen::class.java)
                else setRoot(InfoCategoriesAndroidScreen::class.java)
            }

            // Material details are only reached through a category, so a materialId without a
            // categoryId adds no step.
            data.categoryId?.let { id ->
                addScreenToBuffer {
                    val args = MaterialsArguments(categoryId = id)

                    // On tablets the materials list is not pushed: its arguments go to the current
                    // screen, which is first made MainTabletScreen if there is none.
                    if (isTablet) {
                        if (currentScreen == null)
                            setRoot(MainTabletScreen::class.java)
                        currentScreen?.setArguments(args)
                    } else forward(MaterialsAndroidScreen::class.java, args)
                }
                data.materialId?.let { matId ->
                    addScreenToBuffer {
                        // No source data, offset 0 and an empty expanded list, so the details open
                        // with just the two ids.
                        val args = MaterialsArguments(id, matId, null, 0, listOf())
                        if (isTablet) {
                            forward(DetailsTabletScreen::class.java, args)
                            (currentScreen as DualPaneScreen<*, *, *, *, *>).setArgumentsToRight(args)
                        } else forward(InfoMaterialDetailsAndroidScreen::class.java, args)
                    }
                }
            }

            // This is independent of the category branch, so a deeplink carrying both kinds of id
            // gets the catalog on top of the materials steps.
            data.htmlId?.let { id ->
                addScreenToBuffer {
                    // Like startInteractiveCatalogScreen, the container is cleared with a stub
                    // before the catalog is pushed, but here only when the main tablet screen is
                    // current.
                    if (isTablet && currentScreen is MainTabletScreen) {
                        replaceOnContainer(EmptyStubScreen::class.java)
                    }
                    forward(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
                }
            }
        }

        if (deeplink == null) {
            addScreenToBuffer {
                if (isTablet) setRoot(MainTabletScreen::class.java)
                else setRoot(InfoCategoriesAndroidScreen::class.java)
            }
        }
    }

    fun replaceInteractiveCatalogScreen(id: Int) {
        replace(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
    }

    fun startInteractiveCatalogScreen(id: Int) {
        if (isTablet) {
            replaceOnContainer(EmptyStubScreen::class.java)
        }
        forward(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
    }

    fun startSearchScreen(categoryId: Int) {
        // Defaults are materialId -1, no source data, offset 0 and nothing expanded.
        startSearchScreen(categoryId, -1, mapOf(), 0, listOf())
    }

    fun startSearchScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>,
        offset: Int,
        expanded: List<ComponentData>
    ) {
        forward(
            if (isTablet) MaterialSearchTabletScreen::class.java
            else SearchAndroidScreen::class.java,
            MaterialsArguments(categoryId, materialId, sourceData, offset, expanded)
        )
    }

    fun startImageScreen(path: String) {
        forward(ImageAndroidScreen::class.java, ImageArguments(path))
    }

    fun startScreenshotsScreen() {
        // Tablets show screenshots inside the current container instead of pushing a screen.
        if (isTablet) replaceOnContainer(ScreenshotsAndroidScreen::class.java)
        else forward(ScreenshotsAndroidScreen::class.java)
    }

    private fun setDetailsAndMaterialsTabletRightArgs(args: MaterialsArguments) =
        (currentScreen as DualPaneScreen<*, *, *, *, *>).setArgumentsToRight(args)

    fun startMaterialDetailsScreen(
        categoryId: Int,
        materialId: Int,
        sourceData: Map<ComponentData, List<ComponentData>>?,
        offset: Int,
        expanded: List<ComponentData>
    ) {
        val args = MaterialsArguments(categoryId, materialId, sourceData, offset, expanded)

        // Tablet example: from MainTabletScreen, category 5 and material 9 push
        // DetailsTabletScreen and give its right pane all five values. From a details or search
        // screen, only 5 and 9 reach the right pane, and the source data, offset and expanded
        // items are dropped. On any other screen nothing happens.
        if (isTablet) when (currentScreen) {
            is MainTabletScreen -> {
                forward(DetailsTabletScreen::class.java, args)
                setDetailsAndMaterialsTabletRightArgs(args)
            }
            is DetailsTabletScreen, is MaterialSearchTabletScreen -> {
                val tabletArgs = MaterialsArguments(
                    categoryId = categoryId,
                    materialId = materialId
                )
                setDetailsAndMaterialsTabletRightArgs(tabletArgs)
            }
            else -> {
            }
        } else forward(InfoMaterialDetailsAndroidScreen::class.java, args)
    }

    fun startMaterialsListScreen(id: Int) {
        val args = MaterialsArguments(categoryId = id)
        if (isTablet) replaceOnContainer(MaterialsAndroidScreen::class.java, args)
        else forward(MaterialsAndroidScreen::class.java, args)
    }

    /**
     * Only a SearchTabletScreen can show or hide its right pane; on any other current screen these
     * calls do nothing.
     */
    fun showDetailsScreen() {
        if (currentScreen is SearchTabletScreen)
            (currentScreen as SearchTabletScreen?)?.showRightScreen()
    }

    fun hideDetailsScreen() {
        if (currentScreen is SearchTabletScreen)
            (currentScreen as SearchTabletScreen?)?.hideRightScreen()
    }

    /**
     * The callback is handed to the PDF screen inside its arguments.
     */
    fun startPdfScreen(title: String, url: String, customSettings: PdfSettingsBean?, function: () -> Unit) =
        forward(PdfAndroidScreen::class.java, PdfArguments(title, url, customSettings, function))

}
