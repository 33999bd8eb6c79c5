/*
 * Author of a post or comment, and avatar is nullable, so callers must handle a missing image.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.commonresources.data.api.Image

class Owner(val id: Int, val name: String, val avatar: Image?)
