/*
 * The question and right answer are fixed at construction; only userAnswer changes. isCorrect
 * compares it with the right answer by exact string equality.
 */
package com.elberex.certification.data.answers;

/**
 * Drag and drop pair: a question on the left and the answer that belongs to it. The user drops an
 * answer next to the question; the pair is correct when the dropped answer is the right one.
 */
public class DndAnswer implements Answer {

    private final int id;
    private final String question;
    private final String answer;
    private String userAnswer;

    public DndAnswer(int id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }

    /**
     * No answer dropped yet counts as wrong.
     */
    @Override
    public boolean isCorrect() {
        // The comparison is case-sensitive: with answer "Paris", "paris" counts as wrong.
        return userAnswer != null && userAnswer.equals(answer);
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    /**
     * Setting null clears the drop and makes the pair wrong again.
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
