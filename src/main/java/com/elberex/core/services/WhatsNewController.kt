/*
 * Stores a pending update text and its image URL in the key-value store and rebuilds them as a
 * WhatsNewMessage on read; clearing writes null to both keys.
 */
package com.elberex.core.services

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

class WhatsNewController {

    private val store: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    fun hasWhatsNewText(): Boolean {
        val text = store.getString("UPDATE_TEXT")
        return !text.isNullOrEmpty()
    }

    fun clearWhatsNewText() {
        setWhatsNewText(null, null)
    }

    fun setWhatsNewText(image: Image?, text: String?) {
        val imageUrl = image?.origin?.url
        store.setString("update_image", imageUrl)
        store.setString("UPDATE_TEXT", text)
    }

    fun getWhatsNewMessage(): WhatsNewMessage? {
        // A missing text yields null even if an image URL is stored, while an empty text still
        // yields a message although hasWhatsNewText reports false.
        val text = store.getString("UPDATE_TEXT") ?: return null
        val imageUrl = store.getString("update_image")
        val image = imageUrl?.let { Image(imageUrl) }
        return WhatsNewMessage(image, text)
    }
}
