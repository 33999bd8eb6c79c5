package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments

/**
 * Аргументы для разделов вопросов и ответов.
 */
class ProgramTestAnswersArg(
    val userName: String,
    val userId: Int,
    val managerId: Int,
    val programId: Int,
    val programImage: Image,
    val materialId: Int
) : ScreenArguments
