/*
 * A Question whose items are DndAnswer objects. It adds nothing beyond the title, the empty
 * description and the item list.
 */
package com.elberex.certification.data;

import com.elberex.certification.data.answers.DndAnswer;

import java.util.List;

public class DndQuestion extends Question<DndAnswer> {

    public DndQuestion(int id, String title, List<DndAnswer> answers) {
        super(id, title, answers);
    }
}
