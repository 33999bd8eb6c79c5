/*
 * Specializes BaseElberexBean with a LearningProgramsList of Int as its first type argument and
 * Any as its second.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseElberexBean

class LearningProgramsIsNewResponse : BaseElberexBean<LearningProgramsList<Int>, Any>()
