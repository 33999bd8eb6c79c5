/*
 * Builds per-question marks for a test from its stored statistic and question list, and also gives
 * the presenter direct access to the test and its statistic. For each stored user result, the
 * test's questions are searched for a matching id. A matching answered question yields its
 * completion score, and a matching unanswered one yields -1.
 */
package com.elberex.attestation.screens.tests.grid_answers;

import com.elberex.attestation.data.beans.TestFullAnswer;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.providers.test.TestProvider;
import com.elberex.attestation.data.providers.test.TestQuestionProvider;
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider;
import com.elberex.finaltest.data.common.QuestionCommon;
import com.elberex.finaltest.data.common.UserResults;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Interactor to access tests, their questions and statistics
 *
 */
public class TestAnswersGridInteractor extends Interactor {

    private TestQuestionProvider questionProvider;
    private TestStatisticProvider statisticProvider;
    private TestProvider testProvider;

    @Inject
    public TestAnswersGridInteractor(TestProvider testProvider,
                                     TestQuestionProvider questionProvider,
                                     TestStatisticProvider statisticProvider) {
        this.questionProvider = questionProvider;
        this.statisticProvider = statisticProvider;
        this.testProvider = testProvider;
    }

    /**
     * Gets marks for the questions of the test
     * @param id Test id
     */
    public List<TestFullAnswer> getAnswersByTestId(int id, boolean allAttempts) {
        // Uses getOrCreate, unlike getTestStatistic below, which uses getObject.
        TestStatistic testStatistic = statisticProvider.getOrCreate(id);
        // allAttempts chooses between every stored result and only the last attempt's results.
        List<UserResults> results= allAttempts ? testStatistic.getUserResults() : testStatistic.getLastUserResults();

        List<TestFullAnswer> fullAnswers = new LinkedList<>();

        // The output follows the order of the results, not the order of the questions. A result
        // whose id matches no question adds nothing, and a question id that appears twice adds two
        // entries. The question list is fetched again for each result.
        for (UserResults userResults : results) {
            for (QuestionCommon question : questionProvider.getQuestionsByTestID(id)) {
                if (userResults.getId() == question.getId()) {
                    TestFullAnswer fullAnswer = new TestFullAnswer();
                    // Example: results with ids [3, 5] against questions [5, 3, 7], where 3 is
                    // answered with score 1 and 5 is unanswered, give marks [1, -1].
                    if (userResults.isQuestionAnswered()) {
                        fullAnswer.setCorrect(userResults.getQuestionCompletionScore(question));
                    } else {
                        fullAnswer.setCorrect(-1);
                    }
                    fullAnswers.add(fullAnswer);
                }
            }
        }
        return fullAnswers;
    }

    /**
     * Plain lookup through getObject. Unlike getAnswersByTestId, it does not go through
     * getOrCreate.
     */
    public TestStatistic getTestStatistic(int id) {
        return statisticProvider.getObject(id);
    }

    public Test getTest(int id) {
        return testProvider.getObject(id);
    }

}
