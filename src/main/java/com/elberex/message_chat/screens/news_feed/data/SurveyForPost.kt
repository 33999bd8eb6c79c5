/*
 * Outgoing survey shape that keeps only question and answer texts, with no ids, counts or chosen
 * flags.
 */
package com.elberex.message_chat.screens.news_feed.data

class SurveyForPost(var question: String, val answers: List<SurveyPostItem>){
}
