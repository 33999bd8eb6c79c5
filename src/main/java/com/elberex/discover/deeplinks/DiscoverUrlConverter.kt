/*
 * Turns a short discover link into a full web URL under the discovers type, choosing the target by
 * the path's shape and adding a navigation query flag unless the application was killed.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Конвертер дип линка для Дискавера. Типы ссылок:
 * video - список видео
 * video/{id} - экран для просмотра видео
 */
class DiscoverUrlConverter : UrlConverter("discovers") {
    companion object {
        private const val VIDEO = "video"
    }

    override fun forType(segment: String): Boolean {
        // Only the video segment is accepted by this converter.
        return segment == VIDEO
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        // A link such as video/15 matches here and becomes the type, configuration id, video and
        // 15.
        return if (url.like("$VIDEO/{int}")) {
            Url(webUrl).apply {
                // pathSegments[1] is the id matched by {int}; with no supportConfiguration the id
                // segment becomes the string "null".
                addPathSegments(type, supportConfiguration?.id.toString(), WebUrlConsts.SEGMENT_VIDEO, url.pathSegments[1])
                // When the app is running, the single-screen flag is added; a start from
                // KILLED_APP gets none.
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        } else if (url.like(VIDEO)) {
            Url(webUrl).apply {
                addPathSegments(type, supportConfiguration?.id.toString())
                if (state != ApplicationState.KILLED_APP) {
                    // Outside KILLED_APP the list link asks to clear the navigation stack.
                    addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
        } else {
            // Any other link shape yields null.
            null
        }
    }
}
