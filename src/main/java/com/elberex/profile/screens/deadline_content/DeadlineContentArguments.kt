/*
 * Holds the title and component items passed into the deadline content screen.
 */
package com.elberex.profile.screens.deadline_content

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

class DeadlineContentArguments(val title: String, val items: List<ComponentData>) : ScreenArguments
