/*
 * An Item that judges its own correctness, which Question.isCorrect reads.
 */
package com.elberex.certification.data.answers;

public interface Answer extends Item {

    boolean isCorrect();
}
