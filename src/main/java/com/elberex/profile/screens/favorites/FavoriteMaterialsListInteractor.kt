/*
 * Builds the data for a favorites list screen. getFavorites loads favorites from local storage
 * when offline or from the service when online. It merges them with the offline list, drops
 * entries marked unfavorited offline, and sorts them newest first. convertData then turns each
 * bean into a ComponentData item with a title, ids, a fallback icon and a type-specific
 * description and label. getFilters reads that built structure back to produce filter items, and
 * updateFavorite sends an unfavorite record for one entity.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteMerger
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Every dependency below is looked up from the application assembly when an instance is created,
 * so BaseApp must already be set up before this class is constructed.
 */
class FavoriteMaterialsListInteractor @Inject constructor() : Interactor() {

    private val favoriteService = BaseApp.getApplication().assembly.getInstance(
        FavoritesService::class.java
    )
    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(
        FavoritesCompoundProvider::class.java
    )
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(
        StringProvider::class.java
    )
    private val iconProvider = BaseApp.getApplication().assembly.getInstance(
        MaterialIconProvider::class.java
    )
    private val userIconProvider = BaseApp.getApplication().assembly.getInstance(
        UserIconProvider::class.java
    )
    private val moduleDescriptionProvider = BaseApp.getApplication().assembly.getInstance(
        ModuleDescriptionProvider::class.java
    )
    /**
     * Its list is merged over every loaded favorites list in getFavorites, so local changes not
     * yet on the server still affect what is shown.
     */
    private val favoritesOffline = BaseApp.getApplication().assembly.getInstance(
        FavoritesOfflineProvider::class.java
    )
    /**
     * Combines the loaded list with the offline list; the merge rules live in FavoriteMerger, and
     * this class only filters and sorts the result.
     */
    private val merger = BaseApp.getApplication().assembly.getInstance(
        FavoriteMerger::class.java
    )
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(
        NetworkStateProvider::class.java
    )
    private val filterProvider = BaseApp.getApplication().assembly.getInstance(
        FilterByContentTypeProvider::class.java
    )

    /**
     * Produces one parent ComponentData that holds a single ListComponent, with one item per bean
     * in input order, so the sort done by getFavorites is kept. An empty input gives a parent with
     * an empty list.
     */
    private fun convertData(data: List<FavoriteBean>): ComponentData {
        val parentContent = ComponentData()

        parentContent.apply {
            // The trailing block's +this adds the finished ListComponent to parentContent, the
            // apply receiver.
            with(ListComponent(
                data.map {
                    val itemData = ComponentData()

                    with(itemData) {
                        +TitleComponent(it.name)
                        // Copied to a local so the null check can smart-cast. An image with no
                        // size is left out, so the item then has only the ImageErrorComponent icon
                        // to fall back on.
                        val image = it.image
                        if (image != null && image.hasAnySize()) {
                            +ImageComponent(image)
                        }
                        +IdComponent(it.entityId)
                        +TypeStringComponent(it.entityType)
                        +ParentIdComponent(it.categoryId)
                        +ImageErrorComponent(getIcon(it.entityType))

                        // The when has no else, so an unknown entityType keeps only the common
                        // components above. Module titles fall back to an empty string when no
                        // description exists, except competency_test, which falls back to the
                        // literal "competencies". For info_category, an empty categoryName gives
                        // the "infos" title, for example. Only learning_program adds a
                        // ModuleComponent, which getFilters later reads. A shop_product price goes
                        // through toInt before it is formatted as points.
                        when (it.entityType) {
                            "info" -> {
                                +DescriptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "infos"
                                    )?.title ?: ""
                                )
                                +InfoComponent(it.categoryName)
                                +StringOptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "infos"
                                    )?.title ?: ""
                                )
                            }
                            "info_category" -> {
                                +DescriptionComponent(if (it.categoryName.isNotEmpty()) it.categoryName else moduleDescriptionProvider.getModuleDescription(
                                    "infos"
                                )?.title ?: "")
                                +InfoComponent(if (it.categoryName.isNotEmpty()) it.categoryName else moduleDescriptionProvider.getModuleDescription(
                                    "infos"
                                )?.title ?: "")
                                +StringOptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "infos"
                                    )?.title ?: ""
                                )
                            }
                            "learning_program" -> {
                                +DescriptionComponent(it.categoryName)
                                +InfoComponent(it.categoryName)
                                +StringOptionComponent(
                                    if (it.moduleName.isNotEmpty()) it.moduleName else moduleDescriptionProvider.getModuleDescription(
                                        "learning_programs"
                                    )?.title ?: ""
                                )
                                +ModuleComponent(it.moduleId, it.moduleName)
                            }
                            "test" -> {
                                +DescriptionComponent(it.levelName)
                                +StringOptionComponent(stringProvider.testTitle)
                            }
                            "event" -> {
                                // A startDate of zero or less counts as unset, so such an event
                                // gets no timestamp and no date description, only its label.
                                if (it.startDate > 0L) {
                                    +TimestampComponent(it.startDate)
                                    +DescriptionComponent(stringProvider.getDateAndHourString(it.startDate))
                                }
                                +StringOptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "events"
                                    )?.title ?: ""
                                )
                            }
                            "task" -> {
                                +DescriptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "tasks"
                                    )?.title ?: ""
                                )
                                +StringOptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "tasks"
                                    )?.title ?: ""
                                )
                            }
                            "team" -> {
                                +ImageStyleComponent(ImageStyleComponent.CIRCLE)
                                +DescriptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "team"
                                    )?.title ?: ""
                                )
                                +StringOptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "team"
                                    )?.title ?: ""
                                )
                            }
                            "discover" -> {
                                +DescriptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "discovers"
                                    )?.title ?: ""
                                )
                                +StringOptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "discovers"
                                    )?.title ?: ""
                                )
                            }
                            "shop_product" -> {
                                +DescriptionComponent(
                                    stringProvider.getPointNumberText(
                                        it.price.toInt()
                                    )
                                )
                                +StringOptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "shop"
                                    )?.title ?: ""
                                )
                            }
                            "interview" -> {
                                +DescriptionComponent(
                                    it.levelName
                                )
                                +StringOptionComponent(
                                    stringProvider.interviewTitle
                                )
                            }
                            "competency_test" -> {
                                +DescriptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "competencies"
                                    )?.title ?: "competencies"
                                )
                                +StringOptionComponent(
                                    moduleDescriptionProvider.getModuleDescription(
                                        "competencies"
                                    )?.title ?: "competencies"
                                )
                            }
                        }
                    }
                    // Labelled return from the map lambda, so each built item becomes one list
                    // entry.
                    return@map itemData
                }
            )) {
                +this
            }
        }

        return parentContent
    }

    /**
     * Maps an entity type to an icon key for iconProvider.getIconLight; "interview", for example,
     * becomes "survey". Types without a case, such as info or shop_product, pass an empty key.
     */
    private fun getIcon(sourceType: String): Int {
        // For "team" the inner return leaves getIcon directly with the user circle stub, so
        // iconProvider is not called for that type.
        return iconProvider.getIconLight(
            when (sourceType) {
                "task" -> "task"
                "test" -> "test"
                "interview" -> "survey"
                "competency_test" -> "competency"
                "event" -> "event"
                "discover" -> "video"
                "team" -> return userIconProvider.getUserCircleStub()
                else -> ""
            }
        )
    }

    // Uses the cached favorites when offline; entries unfavorited offline are dropped.
    suspend fun getFavorites(): ComponentData {
        // Connectivity is checked once here, so a change during the call does not switch the
        // source.
        val favorites = if (!networkStateProvider.isConnected())
            compoundProvider.getFavorites()
        else
            favoriteService.fetch()
        // The offline list is merged in both branches, so pending local changes apply to both
        // cached and fetched data.
        val merged = merger.mergeList(favorites, favoritesOffline.getList())
        return convertData(merged.filterNot {
            // Only offline beans marked not favorite are removed; other beans stay whatever their
            // state. The remaining beans are sorted by createdAt with the newest first, so values
            // 100, 300, 200 come out as 300, 200, 100.
            it is FavoriteOfflineBean && !it.isFavorite
        }.sortedByDescending { it.createdAt })
    }

    /**
     * Always sends a record with isFavorite set to false, so this call can only remove a favorite
     * and never add one.
     */
    suspend fun updateFavorite(type: String, id: Int) {
        favoriteService.updateFavorite(
            FavoriteOfflineBean().apply {
                isFavorite = false
                // The entity is identified by the type and id pair wrapped in EntityKey.
                this.id = EntityKey(type, id)
            }
        )
    }

    /**
     * Expects the ComponentData returned by getFavorites; anything without a ListComponent yields
     * an empty list without calling filterProvider.
     */
    fun getFilters(component: ComponentData): List<FilterItem> {
        // The safe cast returns early with an empty list when the list component is missing or of
        // another class.
        val list = (component.data[ListComponent::class.java] as? ListComponent)?.items ?: return listOf()

        // The later toSet removes duplicates as far as FilterContentByModuleId equality allows, so
        // ten favorite tests with equal entries give a single filter.
        return list.mapNotNull {
            // Items built by convertData always carry a TypeStringComponent; an item without one
            // is skipped by mapNotNull.
            val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            if (type != null) {
                // moduleId is null for every type except learning_program, so other types give one
                // filter per type.
                FilterContentByModuleId(
                    type, (it.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                )
            } else {
                null
            }
        }.toSet().toList().let {
            // The distinct type and module pairs are handed to filterProvider, which builds the
            // FilterItem list.
            filterProvider.getFilters(it)
        }
    }

    /**
     * Read live on each access, so it can differ from the state used by the last getFavorites
     * call.
     */
    val isConnected: Boolean get() = networkStateProvider.isConnected()
}
