/*
 * Holds the category to list tags for and a callback that receives the chosen tag title.
 */
package com.elberex.learn.screens.tags

import com.elberex.screens.ScreenArguments

class TagsArgument(val categoryId: Int, val callback: (String) -> Unit) : ScreenArguments
