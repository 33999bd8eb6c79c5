/*
 * Answer text for an outgoing survey, as listed by SurveyForPost.
 */
package com.elberex.message_chat.screens.news_feed.data

class SurveyPostItem(val text: String) {
}
