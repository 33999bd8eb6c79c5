/*
 * Holds description text with an optional downloadable attachment.
 */
package com.elberex.events.screens.details

import com.elberex.downloadable.Downloadable

class DescriptionItem(
        val description: String,
        val downloadable: Downloadable? = null
)
