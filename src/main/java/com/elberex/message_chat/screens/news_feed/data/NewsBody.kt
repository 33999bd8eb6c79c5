/*
 * Post content: only settings is non-null, while text, images, survey and files may be absent.
 */
package com.elberex.message_chat.screens.news_feed.data

class NewsBody(val text:String?, val images:MutableList<UploadedFile>?,
               val survey: Survey?,
               val files:MutableList<UploadedFile>?,
               val settings:NewsItemSettings) {

}
