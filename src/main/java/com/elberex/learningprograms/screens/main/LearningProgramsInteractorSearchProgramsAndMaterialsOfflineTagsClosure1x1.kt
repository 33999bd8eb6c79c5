/*
 * Acts as a function value that adds components built from one captured tag's id, name and order
 * to whatever ComponentData it is given.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.learningprograms.data.db.bean.Tag

/**
 * Fills a [ComponentData] with the id, title and order of a [Tag].
 */
internal class LearningProgramsInteractorSearchProgramsAndMaterialsOfflineTagsClosure1x1(
    private val tag: Tag
) : (ComponentData) -> Unit {

    /**
     * Every call writes the same three values, with the tag's name used as the title.
     */
    override fun invoke(data: ComponentData) {
        data += IdComponent(tag.id)
        data += TitleComponent(tag.name)
        data += OrderComponent(tag.order)
    }
}
