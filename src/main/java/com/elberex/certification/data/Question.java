/*
 * Generic question model holding an id, a title, a description, a list of items and a
 * recommendation. The item type is bounded by Item, so each subclass fixes it to its own answer
 * type. Correctness is derived from the items and is not stored.
 */
package com.elberex.certification.data;

import com.elberex.certification.data.answers.Answer;
import com.elberex.certification.data.answers.Item;

import java.util.List;

public class Question<A extends Item> {

    private final int id;
    private final String title;
    private final String description;
    private final List<A> items;
    private final String recommendation;

    /**
     * The description defaults to the empty string here.
     */
    public Question(int id, String title, List<A> items) {
        this(id, title, "", items);
    }

    public Question(int id, String title, String description, List<A> answers) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.items = answers;
        // The recommendation is empty unless the five-argument constructor is used.
        this.recommendation = "";
    }

    public Question(int id, String title, String description, List<A> answers, String recommendation) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.items = answers;
        this.recommendation = recommendation;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<A> getItems() {
        return items;
    }

    public String getDescription() {
        return description;
    }

    public String getRecommendation(){ return recommendation; }

    /**
     * Only items implementing Answer are checked, and the first incorrect one returns false. Other
     * Item types, such as Hint, are skipped, so an empty list or a list with no Answer items
     * counts as correct.
     */
    public boolean isCorrect() {
        for (A answer: items) {
            if (answer instanceof Answer) {
                if (!((Answer) answer).isCorrect()) return false;
            }
        }

        return true;
    }
}
