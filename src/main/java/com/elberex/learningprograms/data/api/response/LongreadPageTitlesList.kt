/*
 * Wraps the longread pages returned for a page-titles request and passes the response meta to
 * SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class LongreadPageTitlesList(val pageTitles: List<LongreadPageDto>, meta: Meta) :
    SuccessBean(meta) {
}
