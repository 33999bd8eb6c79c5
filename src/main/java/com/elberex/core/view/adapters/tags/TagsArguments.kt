/*
 * Carries the screen title, the tags to show, and a callback that receives the tapped tag.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

class TagsArguments(
    val title: String?,
    val items: List<ComponentData>,
    val listener: (ComponentData) -> Unit
) : ScreenArguments
