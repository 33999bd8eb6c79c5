/*
 * Receives a question's selection change together with its pager position.
 */
package com.elberex.certification.widgets.pager;

import com.elberex.certification.data.Question;

public interface QuestionListener {
    void onSelect(Question item, int position, boolean isSelect);
}
