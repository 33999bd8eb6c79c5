/*
 * Collects update stamps for a batch of longread pages, with meta passed to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class LongreadPagesUpdateDto(val pages: List<LongreadPageUpdateDto>, meta: Meta) : SuccessBean(meta)
