/*
 * Sends analytics events for the discover section through a tracker taken from the application's
 * object assembly. Each method forwards one fixed action name to sendAction. Only startVideo adds
 * attributes: a label built from the content id and name, and the START_VIDEO content type. The
 * tracker is the only state this class holds.
 */
package com.elberex.discover.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class DiscoverAnalyticService {
    /**
     * The tracker is resolved once, when the object is constructed, so BaseApp.getApplication()
     * must already return a usable application at that point.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun startVideo(contentId: Int, contentName: String) {
        // The content id and name are joined into one label. For example, id 42 and name "Intro"
        // give "[42] Intro".
        tracker.sendAction(
            "started_learning_content",
            Attribute(
                "content_name",
                String.format("[%d] %s", contentId, contentName)
            ),
            Attribute("content_type", START_VIDEO)
        )
    }

    fun sendDiscoverModuleOpenEvent() {
        tracker.sendAction("discover_module_open")
    }

    fun sendDiscoverOpenEvent() {
        tracker.sendAction("discover_open_btn")
    }

    fun sendVideolLikeEvent() {
        tracker.sendAction("discover_video_like_btn")
    }

    fun sendSearchClickEvent() {
        tracker.sendAction("discover_search_btn")
    }

    fun sendSortClickEvent() {
        tracker.sendAction("discover_sort_btn")
    }

    fun sendAddToFavoriteEvent() {
        tracker.sendAction("discover_add_to_favorite_btn")
    }

    fun sendTagFilterClickEvent() {
        tracker.sendAction("discover_tag_btn")
    }

    fun sendCancelTagFilterClickEvent() {
        tracker.sendAction("discover_tag_cancel_btn")
    }

    fun sendSeeMoreTagsClickEvent() {
        tracker.sendAction("discover_tag_more_btn")
    }

    fun sendOnTagClickFromSearchEvent() {
        tracker.sendAction("discover_search_tag_btn")
    }

    fun sendTabClickEvent() {
        tracker.sendAction("discover_category_btn")
    }

    fun sendImageOpenEvent() {
        tracker.sendAction("discover_images_open_btn")
    }

    fun sendSeeCommentsEvent() {
        tracker.sendAction("discover_view_comments_btn")
    }

    fun sendSendCommentsEvent() {
        tracker.sendAction("discover_send_comment_btn")
    }

    /**
     * START_VIDEO is the content_type value that startVideo sends.
     */
    companion object DiscoverAnalytic {
        const val START_VIDEO = "discover_video"
    }
}
