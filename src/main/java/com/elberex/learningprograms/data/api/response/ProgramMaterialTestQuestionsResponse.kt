/*
 * BaseMetaElberexBean supplies the envelope; QuestionListDto is its success payload.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

/**
 * Envelope of one page of questions of test materials.
 */
class ProgramMaterialTestQuestionsResponse :
    BaseMetaElberexBean<ProgramMaterialTestQuestionsResponse.QuestionListDto, Any>() {

    /**
     * Holds the page's questions and hands the page meta up to SuccessBean.
     */
    class QuestionListDto(
        val questions: List<ProgramMaterialTestQuestionDto>,
        meta: Meta
    ) : SuccessBean(meta = meta)
}
