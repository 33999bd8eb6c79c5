/*
 * Serializable contract for a test question with its options, counting of correct answers and
 * conversion to multiple-choice display items.
 */
package com.elberex.finaltest.data.common;

import com.elberex.core.data.common.QuestionImage;

import java.io.Serializable;
import java.util.LinkedList;

public interface QuestionCommon extends Serializable {

    public int getId();

    public QuestionImage getImage();

    public String getQuestion();

    public String getType();

    public int getOrder();

    public String getRecommendation();

    public LinkedList<Option> getOptions();

    public void setOptions(LinkedList<Option> listOfModels);

    public int countAnswers();

    public LinkedList<McqOptionItem> formMcqOptions();

    /**
     * In QuestionCommonImpl the answers are matched to the options by list position.
     */
    public LinkedList<McqOptionItem> formMcqOptions(LinkedList<UserAnswers> answers);

}
