/*
 * Turns a tag into display component data holding one tag component, titled with the tag's name.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.bean.Tag

internal class TagMapper : Mapper<Tag, ComponentData> {

    override fun map(from: Tag): ComponentData = ComponentData {
        +TagComponent(
            tagTitle = from.name
        )
    }
}
