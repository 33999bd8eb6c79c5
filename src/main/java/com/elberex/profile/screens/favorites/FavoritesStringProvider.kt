/*
 * Builds display strings for the favorite-actions bottom sheet: a title that puts a localized
 * label for the material type before the item's name, and the go-to action label that carries the
 * category name. The Context is fetched once, at construction, from the application's assembly, so
 * the application must already be set up before an instance is created. Every method reads string
 * resources through that Context.
 */
package com.elberex.profile.screens.favorites

import android.content.Context

import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.profile.R

class FavoritesStringProvider {
    private val context: Context

    companion object {
        /**
         * Two slots: the type label first, then the name in double quotes, so label X and name
         * Intro give X "Intro".
         */
        const val titleString = "%s \"%s\""
    }

    init {
        context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    /**
     * Maps the type code to a label resource. "competency_test" and "test" share one label, and
     * any unknown type, including an empty one, falls back to info_screen_title_text, so every
     * input yields a title.
     */
    fun getTitleForFavoriteActionDialog(type: String, name: String): String {
        when (type) {
            "discover" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_video_text),
                    name
                )
            }
            "event" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_event_title_text),
                    name
                )
            }
            "interview" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_survey_text),
                    name
                )
            }
            "learning_program" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_journey_text),
                    name
                )
            }
            "task" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_task_text),
                    name
                )
            }
            "team" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_colleague_text),
                    name
                )
            }
            "shop_product" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_gift_text),
                    name
                )
            }
            "competency_test" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_test_text),
                    name
                )
            }
            "test" -> {
                return String.format(
                    titleString,
                    string(context, R.string.common_test_text),
                    name
                )
            }
            else -> {
                return String.format(
                    titleString,
                    string(context, R.string.info_screen_title_text),
                    name
                )
            }
        }
    }

    /**
     * The resource string itself is the format pattern, so it needs a placeholder for
     * categoryName; without one, Java's format ignores the extra argument and the name is dropped.
     */
    fun getActionTitleForFavoriteActionDialog(categoryName: String): String {
        return String.format(
            string(context, R.string.common_go_to_material_s_button),
            categoryName
        )
    }
}
