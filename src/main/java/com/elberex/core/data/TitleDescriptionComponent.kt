/*
 * Pairs a title and a description with a color resource that defaults to R.color.mediumEmphasis.
 * toString joins the two texts, so "A" and "b" give "A, b".
 */
package com.elberex.core.data

import com.elberex.core.R

class TitleDescriptionComponent(
    val title: String,
    val description: String,
    val descriptionColor: Int = R.color.mediumEmphasis
) {
    /**
     * Same result as the primary constructor with the default color.
     */
    constructor(title: String, description: String) : this(title, description, R.color.mediumEmphasis)

    override fun toString(): String = "$title, $description"
}
