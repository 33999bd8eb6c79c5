/*
 * Persists a test question through ORMLite, storing the image and the option list as serialized
 * values in their columns. Setters other than setOptions are private, so outside code reads the
 * fields and can replace only the options. countAnswers and both formMcqOptions variants walk the
 * options list, and the variants turn each Option into a McqOptionItem carrying its text, id and
 * correct flag.
 */
package com.elberex.finaltest.data.common;

import com.elberex.core.data.common.QuestionImage;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.LinkedList;

/**
 * Test question
 */
public class QuestionCommonImpl implements QuestionCommon {

    /**
     * Question identifier
     */
    @DatabaseField(id = true)
    protected int id;

    /**
     * Image, which can be attached to question
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected QuestionImage image;

    /**
     * Question text
     */
    @DatabaseField
    protected String question;

    /**
     * Recommendation for the question
     */
    @DatabaseField
    protected String recommendation = "";

    /**
     * Question type.
     */
    @DatabaseField
    protected String type;

    /**
     * List of question options. Each option has text and correct flag.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected LinkedList<Option> options;

    @DatabaseField
    protected int order;

    public int getId() {
        return id;
    }

    private void setId(int id) {
        this.id = id;
    }

    public QuestionImage getImage() {
        return image;
    }

    private void setImage(QuestionImage image) {
        this.image = image;
    }

    public String getQuestion() {
        return question;
    }

    private void setQuestion(String question) {
        this.question = question;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public String getType() {
        return type;
    }

    private void setType(String type) {
        this.type = type;
    }

    public LinkedList<Option> getOptions() {
        return options;
    }

    private void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOptions(LinkedList<Option> listOfModels) {
    this.options = listOfModels;
    }

    /**
     * Counts the options flagged correct: options marked true, false, true give 2. Throws
     * NullPointerException if options was never set.
     */
    public int countAnswers() {
        int result = 0;
        for (Option a: options) {
            if (a.isCorrect()) {
                result++;
            }
        }
        return result;
    }

    public LinkedList<McqOptionItem> formMcqOptions() {
        LinkedList<McqOptionItem> mcqOptions = new LinkedList<>();
        for (Option item: options) {
            McqOptionItem option = new McqOptionItem();
            option.setQuestion(item.getAnswer());
            option.setId(item.getId());
            option.setAnswer(item.isCorrect());
            // Fresh items start unanswered, with the user's selection set to false.
            option.setUserAnswer(false);
            mcqOptions.add(option);
        }
        return mcqOptions;
    }

    public LinkedList<McqOptionItem> formMcqOptions(LinkedList<UserAnswers> answers) {
        LinkedList<McqOptionItem> mcqOptions = new LinkedList<>();

        // Walks the options by index. answers must hold at least as many entries as options, or
        // get(i) throws IndexOutOfBoundsException; extra answers are ignored.
        for (int i = 0; i < getOptions().size(); i++) {
            Option option = getOptions().get(i);
            UserAnswers userAnswer = answers.get(i);
            McqOptionItem item = new McqOptionItem();

            item.setQuestion(option.getAnswer());
            item.setId(option.getId());
            item.setAnswer(option.isCorrect());
            // The user's selection for option i comes from the answer at the same index, so both
            // lists must share one order.
            item.setUserAnswer(userAnswer.getCorrect());

            mcqOptions.add(item);
        }

        return mcqOptions;

    }

}
