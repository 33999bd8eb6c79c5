/*
 * Text option in a multiple-choice question that records whether it is a correct choice and
 * whether the user selected it.
 */
package com.elberex.certification.data.answers;

public class McqAnswer implements ToggleAnswer {

    private final int id;
    private final boolean correctAnswer;
    private final String answer;
    private boolean userAnswer;

    /**
     * Without a flag, the option is treated as correct.
     */
    public McqAnswer(int id, String answer) {
        this(id, answer, true);
    }

    public McqAnswer(int id, String answer, boolean isCorrect) {
        this.id = id;
        this.correctAnswer = isCorrect;
        this.answer = answer;
    }

    @Override
    public void setSelected(boolean isSelected) {
        userAnswer = isSelected;
    }

    @Override
    public boolean isSelected() {
        return userAnswer;
    }

    /**
     * Compares the selection with correctness. A correct option left unselected gives false, and a
     * wrong option left unselected gives true.
     */
    @Override
    public boolean isCorrect() {
        return userAnswer == isCorrectAnswer();
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }
}
