/*
 * Turns a month-focus response into display rows, one ComponentData per item and in the same order
 * as response.items. Each row is built from small components chosen by the item's fields: title,
 * progress, flags, new or status marker, fallback icon, image, and likes and views for some types.
 * The icon provider is resolved once, when the interactor is created, and is reused for every
 * row's fallback icon. getItems returns a new list, and an empty items list gives an empty result.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.view.results_widget.ResponseMonthFocus
import com.elberex.screens.types.base.interactor.Interactor

class MonthFocusDetailsInteractor : Interactor() {

    /**
     * Resolved from the application's assembly during construction, so that assembly must already
     * be set up before this interactor is created.
     */
    private val iconProvider: ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    /**
     * Components are added to each row in a fixed order: title, clickable, optional progress,
     * optional flags, new or status marker, icon, image, and optional likes and views.
     */
    fun getItems(response: ResponseMonthFocus): List<ComponentData> {
        val result = ArrayList<ComponentData>()
        response.items.forEach { focusItem ->
            val scoreData = ComponentData().apply {
                // A null name still produces a row, with an empty title.
                this += TitleComponent(focusItem.name ?: "")
                this += ClickableComponent()
                // A percent of 0 adds no progress bar at all. Any other value is measured against
                // a fixed maximum, so 45 becomes ProgressComponent(45f, 100f).
                if (focusItem.percent != 0) this += ProgressComponent(
                    focusItem.percent.toFloat(),
                    100f
                )

                if (focusItem.isRequired()) {
                    this += IsNecessarilyComponent
                }

                if (focusItem.isRating()) {
                    this += InRatingComponent
                }
                // For "info" items the marker depends only on the viewed count: 0 marks the item
                // as new, and any other value shows ASSIGNED. Their status field is never read.
                if (focusItem.entityType == "info") {
                    if (focusItem.viewed == 0) {
                        this += IsNewComponent
                    } else {
                        this += StatusComponent(StatusMaterial.ASSIGNED)
                    }
                } else {
                    // Other types can receive both a new marker and a status. A null status adds
                    // no status component, while an unrecognised non-null string adds NONE.
                    if (focusItem.isNew()) {
                        this += IsNewComponent
                    }
                    val status = focusItem.status
                    if (status != null) when (status) {
                        "completed" -> {
                            this += StatusComponent(StatusMaterial.SUCCESS)
                        }
                        "appointed" -> {
                            this += StatusComponent(StatusMaterial.ASSIGNED)
                        }
                        "fail" -> {
                            this += StatusComponent(StatusMaterial.FAILURE)
                        }
                        "checking" -> {
                            this += StatusComponent(StatusMaterial.ON_CHECKING)
                        }
                        "progress" -> {
                            this += StatusComponent(StatusMaterial.IN_PROGRESS)
                        }
                        else -> {
                            this += StatusComponent(StatusMaterial.NONE)
                        }
                    }
                }
                // Only these four entity types map to a named icon set. Any other type, such as
                // "info" or "discover", asks the provider with an empty key.
                when (focusItem.entityType) {
                    "learning_program" -> {
                        this += ImageErrorComponent(iconProvider.getIconSecondary("learning_programs"))
                    }
                    "test" -> {
                        this += ImageErrorComponent(iconProvider.getIconSecondary("tests"))
                    }
                    "interview" -> {
                        this += ImageErrorComponent(iconProvider.getIconSecondary("interviews"))
                    }
                    "training" -> {
                        this += ImageErrorComponent(iconProvider.getIconSecondary("trainings"))
                    }
                    else -> {
                        this += ImageErrorComponent(iconProvider.getIconSecondary(""))
                    }
                }
                // The wide image is used only when it exists and hasAnySize() is true. Otherwise
                // the regular image is used, or an empty Image() when that is null, so every row
                // always gets an ImageComponent.
                this += ImageComponent(
                    if (focusItem.imageWide != null && focusItem.imageWide!!.hasAnySize()) {
                        focusItem.imageWide
                    } else {
                        focusItem.image ?: Image()
                    }
                )

                // Likes and views are shown only for discover materials
                if (focusItem.entityType == "discover") {
                    this += LikeComponent(focusItem.liked, focusItem.likes)
                    this += ViewsComponent(focusItem.viewed, focusItem.views)
                }
            }
            result.add(scoreData)
        }
        return result
    }
}
