/*
 * Outcome of a question, modelled as an Answer: a Status, an optional score, and flags for whether
 * a comment or a recommendation exists. Only CORRECT status makes isCorrect return true.
 */
package com.elberex.certification.data.answers;

public class Result implements Answer {

    private final boolean hasComment;
    private final boolean hasRecommendation;
    private final Status status;
    /**
     * Null unless the four-argument constructor supplies a score.
     */
    private final Integer score;

    public Result(Status status) {
        // Defaults to no comment and no recommendation.
        this(status, false, false);
    }

    public Result(Status status, boolean hasComment) {
        this.status = status;
        this.score = null;
        this.hasComment = hasComment;
        this.hasRecommendation = false;
    }

    public Result(Status status, boolean hasComment, boolean hasRecommendation) {
        this.status = status;
        this.score = null;
        this.hasComment = hasComment;
        this.hasRecommendation = hasRecommendation;
    }

    public Result(Status status, Integer score, boolean hasComment, boolean hasRecommendation) {
        this.status = status;
        this.hasComment = hasComment;
        this.score = score;
        this.hasRecommendation = hasRecommendation;
    }

    @Override
    public boolean isCorrect() {
        return status == Status.CORRECT;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * True for CORRECT, WRONG and ANSWERED; only NOT_ANSWERED gives false.
     */
    public boolean isAnswered() {
        return getStatus() != Status.NOT_ANSWERED;
    }

    public boolean hasComment() {
        return hasComment;
    }

    public boolean hasRecommendation() {
        return hasRecommendation;
    }

    public Integer getScore() {
        return score;
    }

    /**
     * ANSWERED counts as answered for isAnswered but not as correct for isCorrect.
     */
    public enum Status {
        CORRECT, WRONG, NOT_ANSWERED, ANSWERED
    }
}
