/*
 * Free-text answer holding the user's typed text, a hint and an optional admin comment. It counts
 * as correct whenever the text is not empty. Its selection flag is stored separately from the
 * text.
 */
package com.elberex.certification.data.answers;

import com.elberex.core.utils.StringUtils;

public class CommentAnswer implements ToggleAnswer {

    private final int id;
    private final String title;
    private final String hint;
    private final boolean expanded;
    private String adminComment;

    /**
     * Backs the ToggleAnswer selection state and plays no part in isCorrect.
     */
    private boolean answered;
    private String userAnswer;

    public CommentAnswer(int id, String title, String hint, boolean expanded) {
        this.id = id;
        this.title = title;
        this.hint = hint;
        this.expanded = expanded;
    }

    /**
     * Supplying an admin comment forces the answer to be expanded. The other constructors leave
     * adminComment null.
     */
    public CommentAnswer(int id, String title, String hint, String adminComment) {
        this.id = id;
        this.title = title;
        this.hint = hint;
        this.expanded = true;
        this.adminComment = adminComment;
    }

    public CommentAnswer(int id, String title, String hint) {
        this(id, title, hint, false);
    }

    @Override
    public boolean isCorrect() {
        // Correctness is judged by StringUtils.isEmpty on the raw text, not the trimmed text.
        return !StringUtils.isEmpty(userAnswer);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getUserAnswerTrimmed() {
        // A null answer comes back as null.
        return userAnswer != null ? userAnswer.trim() : userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getHint() {
        return hint;
    }

    public String getAdminComment() {
        return adminComment;
    }

    @Override
    public void setSelected(boolean selected) {
        this.answered = selected;
    }

    @Override
    public boolean isSelected() {
        return answered;
    }
}
