/*
 * An uploaded file's url and size, which NewsBody uses for both images and files.
 */
package com.elberex.message_chat.screens.news_feed.data

class UploadedFile(var url:String, var size:Long) {
}
