/*
 * Selectable image option that stores whether the image is a correct choice and whether the user
 * picked it. The image is wrapped in an ImagePreview.
 */
package com.elberex.certification.data.answers;

import com.elberex.commonresources.data.api.Image;

public class ImageAnswer implements ToggleAnswer {

    private final int id;
    private final ImagePreview image;
    private final boolean correctAnswer;
    private boolean userAnswer;

    public ImageAnswer(int id, Image image, boolean isCorrect) {
        this.id = id;
        correctAnswer = isCorrect;

        this.image = new ImagePreview(image);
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
     * True when the selection matches correctness. Leaving a wrong image unselected therefore also
     * counts as correct, while selecting a wrong one gives false.
     */
    @Override
    public boolean isCorrect() {
        return userAnswer == isCorrectAnswer();
    }

    public boolean isCorrectAnswer() {
        return correctAnswer;
    }

    public ImagePreview getImagePreview() {
        return image;
    }

    public int getId() {
        return id;
    }
}
