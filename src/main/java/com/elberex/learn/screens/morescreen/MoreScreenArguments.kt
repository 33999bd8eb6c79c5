/*
 * Carries the category id for the trainings list, defaulting to zero.
 */
package com.elberex.learn.screens.morescreen

import com.elberex.screens.ScreenArguments

class MoreScreenArguments(val categoryId : Int = 0) : ScreenArguments
