/*
 * Survey attached to a news body, with a mutable question and a read-only answer list.
 */
package com.elberex.message_chat.screens.news_feed.data

class Survey(var question: String, val answers: List<SurveyItem>) {
    /**
     * Empty when the question is empty or every answer's text is empty, and since all() on an
     * empty list is true, a survey with no answers also counts as empty: question "Q" with answers
     * [""] returns true.
     */
    fun isEmpty():Boolean{
        return question.isEmpty() || answers.all{ it.isEmpty()}
    }
}
