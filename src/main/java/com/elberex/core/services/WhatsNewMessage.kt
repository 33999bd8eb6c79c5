package com.elberex.core.services

import com.elberex.commonresources.data.api.Image

/**
 * The "what's new" note shown after an app update: its text and an optional picture.
 */
class WhatsNewMessage(
    val image: Image?,
    val text: String
)
