/*
 * Wraps full longread page records and passes the response meta to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class LongreadPagesList(val pages: List<LongreadPageDto>, meta: Meta) : SuccessBean(meta) {

}
