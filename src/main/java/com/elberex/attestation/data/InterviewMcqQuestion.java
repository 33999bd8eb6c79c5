/*
 * Extends a multiple-choice question with a flag that allows a free-text comment, and decides
 * whether the user has answered. A question with comments allowed and exactly one item is judged
 * by that item's trimmed comment text; any other question counts as answered once any toggle item
 * is selected.
 */
package com.elberex.attestation.data;

import com.elberex.certification.data.McqQuestion;
import com.elberex.certification.data.answers.CommentAnswer;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.ToggleAnswer;
import com.elberex.core.utils.StringUtils;

import java.util.List;

public class InterviewMcqQuestion extends McqQuestion {

    private final boolean isCommentAvailable;

    public InterviewMcqQuestion(final int id, final String title, final List<Item> items, final boolean multiple, final boolean isCommentAvailable) {
        super(id, title, items, multiple);
        this.isCommentAvailable = isCommentAvailable;
    }

    public boolean isCommentAvailable() {
        return isCommentAvailable;
    }

    public boolean isInterviewAnswered() {
        // In this case the single item must be a CommentAnswer or the cast throws; an empty
        // trimmed answer counts as unanswered.
        if (isCommentAvailable() && getItems().size() == 1) {
            return !StringUtils.isEmpty(((CommentAnswer) getItems().get(0)).getUserAnswerTrimmed());
        }
        boolean isSelected = false;
        // Items that are not ToggleAnswer are skipped, and scanning goes on after a match without
        // changing the result.
        for (final Item item : getItems()) {
            if (item instanceof ToggleAnswer && ((ToggleAnswer) item).isSelected()) {
                isSelected = true;
            }
        }
        return isSelected;
    }
}
