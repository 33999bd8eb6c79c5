/*
 * BaseMetaElberexBean supplies the envelope; SectionListDto is its success payload.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

/**
 * Envelope of one page of question sections of test materials.
 */
class ProgramMaterialTestSectionsResponse :
    BaseMetaElberexBean<ProgramMaterialTestSectionsResponse.SectionListDto, Any>() {

    /**
     * Holds the page's sections and hands the page meta up to SuccessBean.
     */
    class SectionListDto(
        val sections: List<ProgramMaterialQuestionSectionDto>,
        meta: Meta
    ) : SuccessBean(meta = meta)
}
