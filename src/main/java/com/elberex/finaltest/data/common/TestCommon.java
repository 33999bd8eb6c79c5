/*
 * Read-only contract for a test's questions, scoring, time limit, turns and settings. Answer
 * completeness is checked against McqOptionItem lists keyed by Integer.
 */
package com.elberex.finaltest.data.common;

import com.elberex.core.data.common.TestSettings;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Test data
 */
public interface TestCommon {
    public int getId();

    public LinkedList<QuestionCommon> getQuestions();

    public QuestionCommon getQuestion(int id);

    /**
     * Get test scores
     *
     * @return scores
     */
    public int getScores();

    /**
     * Get time limit
     *
     * @return time limit
     */
    public int getTimeLimit();

    public int getTurnsCount();

    public boolean hasImages();

    public boolean isAllTestQuestionAnswered(Map<Integer, List<McqOptionItem>> questions);

    public TestSettings getTestSettings();

}
