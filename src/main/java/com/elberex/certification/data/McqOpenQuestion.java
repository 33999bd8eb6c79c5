/*
 * An McqQuestion variant that always takes a description and passes every argument through
 * unchanged.
 */
package com.elberex.certification.data;

import com.elberex.certification.data.answers.Item;

import java.util.List;

public class McqOpenQuestion extends McqQuestion {

    public McqOpenQuestion(int id, String title, List<Item> answers, String description, boolean isMultipleAnswers) {
        super(id, title, answers, description, isMultipleAnswers);
    }
}
