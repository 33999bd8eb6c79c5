/*
 * Carries the material id and program id that open a test screen.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.screens.ScreenArguments

class ProgramMaterialTestArguments(
    val materialId: Int,
    val programId: Int
) : ScreenArguments
