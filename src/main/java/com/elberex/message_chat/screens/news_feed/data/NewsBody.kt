package com.elberex.message_chat.screens.news_feed.data

/**
 * Every part but settings is nullable, so a post may lack text, images, survey or files.
 */
class NewsBody(val text:String?, val images:List<UploadedFile>?,
               val survey: Survey?,
               val files:List<UploadedFile>?,
               val settings:NewsItemSettings) {

}
