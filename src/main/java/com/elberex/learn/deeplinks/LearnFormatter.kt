/*
 * Turns learn formatter arguments into a URL string by appending optional path segments and a
 * query flag to the given Url.
 */
package com.elberex.learn.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

public class LearnFormatter : RouterFormatter<LearnFormatterArguments>() {

    override fun formatArguments(data: LearnFormatterArguments, url: Url): String {
        // Category goes before course, so with both ids set the path ends categories/3/courses/7
        // for categoryId 3 and courseId 7.
        if (data.categoryId != null) {
            url.addPathSegment("categories")
            url.addPathSegment(data.categoryId.toString())
        }

        if (data.courseId != null) {
            url.addPathSegment("courses")
            url.addPathSegment(data.courseId.toString())
        }

        if (data.isSingleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.stringUrl
    }
}
