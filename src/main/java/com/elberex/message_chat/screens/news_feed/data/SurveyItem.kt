/*
 * One survey answer holding an id, text, count and an is_chosen flag mapped by Gson.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.google.gson.annotations.SerializedName

class SurveyItem(var id: Int = 0, var text: String = "", var count: Int = 0,
                 @SerializedName("is_chosen") val isChoosen:Boolean){

    /**
     * Builds an answer from text alone, with id 0, count 0 and not chosen.
     */
    constructor(textValue:String): this(0,textValue,0,false)

    /**
     * Since text is non-null, this is true only for text "".
     */
    fun isEmpty():Boolean{
        return text.isNullOrEmpty()
    }
}
