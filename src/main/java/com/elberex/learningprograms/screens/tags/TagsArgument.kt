/*
 * Carries the category whose tags are listed, and a callback that receives the picked tag title.
 */
package com.elberex.learningprograms.screens.tags

import com.elberex.screens.ScreenArguments

class TagsArgument(
    val categoryId: Int,
    val callback: (String) -> Unit
) : ScreenArguments
