/*
 * A Question over Item entries with an empty description. It adds only a fixed flag telling
 * whether more than one answer may be chosen.
 */
package com.elberex.certification.data;

import com.elberex.certification.data.answers.Item;

import java.util.List;

public class GridMcqQuestion extends Question<Item> {

    private final boolean isMultipleAnswers;

    public GridMcqQuestion(int id, String title, List<Item> answers, boolean isMultipleAnswers) {
        super(id, title, answers);
        this.isMultipleAnswers = isMultipleAnswers;
    }

    public boolean isMultipleAnswers() {
        return isMultipleAnswers;
    }
}
