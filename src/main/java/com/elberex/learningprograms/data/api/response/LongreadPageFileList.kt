/*
 * Lists LongreadPageFileDto pages and forwards meta to SuccessBean instead of keeping it as its
 * own property.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta
import com.elberex.core.data.api.SuccessBean

class LongreadPageFileList(
    val pages: List<LongreadPageFileDto>,
    meta: Meta
) : SuccessBean(meta = meta)
