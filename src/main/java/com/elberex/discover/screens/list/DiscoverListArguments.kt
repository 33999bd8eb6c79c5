/*
 * Carries a title, prebuilt list items and an optional tag as screen arguments.
 */
package com.elberex.discover.screens.list

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

class DiscoverListArguments(
    val title: String,
    val items: List<ComponentData>,
    val tag: String?
) : ScreenArguments
