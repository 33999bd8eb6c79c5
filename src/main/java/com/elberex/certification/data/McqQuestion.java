/*
 * Multiple-choice question holding Item answers, plus a fixed flag telling whether several of them
 * may be selected.
 */
package com.elberex.certification.data;

import com.elberex.certification.data.answers.Item;

import java.util.List;

public class McqQuestion extends Question<Item> {

    private final boolean isMultipleAnswers;

    public McqQuestion(int id, String title, List<Item> answers, boolean isMultipleAnswers) {
        // Passes a null description, whereas Question's three-argument constructor uses an empty
        // string.
        this(id, title, answers, null, isMultipleAnswers);
    }

    public McqQuestion(int id, String title, List<Item> answers, String description, boolean isMultipleAnswers) {
        // Question takes the description before the list, so the arguments are reordered here.
        super(id, title, description, answers);
        this.isMultipleAnswers = isMultipleAnswers;
    }

    public McqQuestion(int id, String title, List<Item> answers, String description, boolean isMultipleAnswers, String recommendation) {
        super(id, title, description, answers, recommendation);
        this.isMultipleAnswers = isMultipleAnswers;
    }

    public boolean isMultipleAnswers() {
        return isMultipleAnswers;
    }
}
