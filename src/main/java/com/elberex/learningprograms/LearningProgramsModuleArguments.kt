/*
 * Module arguments: program id, skip-home-screen flag, category id defaulting to -1.
 */
package com.elberex.learningprograms

import com.elberex.modules.ModuleArguments

class LearningProgramsModuleArguments(val learningProgramId: Int, val isSkipHomeScreen: Boolean = false, val categoryId: Int = -1) : ModuleArguments
