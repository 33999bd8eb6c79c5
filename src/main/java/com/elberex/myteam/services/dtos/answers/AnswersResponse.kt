/*
 * Response type that sets BaseElberexBean's first type argument to a list of QuestionDto.
 */
package com.elberex.myteam.services.dtos.answers

import com.elberex.core.data.api.BaseElberexBean

class AnswersResponse : BaseElberexBean<List<QuestionDto>, Any>()
