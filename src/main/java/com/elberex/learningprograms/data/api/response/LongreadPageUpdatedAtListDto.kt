/*
 * Lists longread page statistic update times, with meta kept as a plain property rather than
 * passed to SuccessBean.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Meta

class LongreadPageUpdatedAtListDto(val pagesStat: List<LongreadPageStatisticUpdatedAtDto>, val meta: Meta)
