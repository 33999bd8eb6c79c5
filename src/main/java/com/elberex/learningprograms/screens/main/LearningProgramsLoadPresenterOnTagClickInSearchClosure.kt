/*
 * Builds a receiver lambda that, applied to a ComponentData, adds a TagComponent holding the
 * clicked item's title, or an empty title when it has none.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TitleComponent

internal class LearningProgramsLoadPresenterOnTagClickInSearchClosure(private val item: ComponentData) : (ComponentData) -> Unit {

    override fun invoke(receiver: ComponentData) {
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
        with(receiver) { +TagComponent(title) }

    }
}
