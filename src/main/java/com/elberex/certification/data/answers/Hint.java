package com.elberex.certification.data.answers;

/**
 * Item holding display text only; it is never an Answer, so it never affects correctness.
 */
public class Hint implements Item {

    private final String text;

    public Hint(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
