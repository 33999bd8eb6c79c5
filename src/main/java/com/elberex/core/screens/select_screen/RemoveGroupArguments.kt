/*
 * Result arguments that carry only the integer id of a group.
 */
package com.elberex.core.screens.select_screen

import com.elberex.screens.ResultScreenArguments

class RemoveGroupArguments(val id: Int) : ResultScreenArguments()
