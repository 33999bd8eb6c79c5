package com.elberex.certification.data.answers;

/**
 * An Answer whose state the user turns on or off.
 */
public interface ToggleAnswer extends Answer {

    /**
     * Switch state of answer
     *
     * @param isSelected the new state of answer
     */
    void setSelected(boolean isSelected);

    /**
     * @return the state of answer
     */
    boolean isSelected();
}
