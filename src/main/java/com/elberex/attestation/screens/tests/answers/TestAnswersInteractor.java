/*
 * Builds the data for reviewing a test the user has finished. getTest loads the test, its
 * statistic and its questions. It then reorders the questions to follow the user's results, from
 * all attempts or only the last, trims each question's options to the ones answered, and maps
 * question ids to those options. getAnswers turns that bundle into certification questions: an
 * image preview when present, then either a comment answer for open questions or one image or text
 * answer per answered option.
 */
package com.elberex.attestation.screens.tests.answers;

import com.elberex.attestation.data.beans.FullTestWithStatistic;
import com.elberex.attestation.data.db.test_statistic.TestStatistic;
import com.elberex.attestation.data.db.tests.Test;
import com.elberex.attestation.data.providers.test.TestProvider;
import com.elberex.attestation.data.providers.test.TestQuestionProvider;
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider;
import com.elberex.certification.data.McqQuestion;
import com.elberex.certification.data.Question;
import com.elberex.certification.data.answers.CommentAnswer;
import com.elberex.certification.data.answers.ImageAnswer;
import com.elberex.certification.data.answers.ImagePreview;
import com.elberex.certification.data.answers.Item;
import com.elberex.certification.data.answers.McqAnswer;
import com.elberex.commonresources.data.api.Image;
import com.elberex.finaltest.data.common.Option;
import com.elberex.finaltest.data.common.QuestionCommon;
import com.elberex.finaltest.data.common.UserAnswers;
import com.elberex.finaltest.data.common.UserResults;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class TestAnswersInteractor extends Interactor {

    private TestProvider mTestProvider;
    private TestStatisticProvider mTestStatisticProvider;
    private TestQuestionProvider mTestQuestionProvider;



    @Inject
    public TestAnswersInteractor(TestProvider testProvider, TestStatisticProvider testStatisticProvider, TestQuestionProvider testQuestionProvider) {
        mTestProvider = testProvider;
        mTestStatisticProvider = testStatisticProvider;
        mTestQuestionProvider = testQuestionProvider;
    }

    public FullTestWithStatistic getTest(int testId, boolean allResults) {
        Test test = mTestProvider.getObject(testId);
        TestStatistic testStatistic = mTestStatisticProvider.getObject(testId);
        LinkedList<UserResults> userResults;
        // allResults chooses the full result history over only the last attempt.
        if(allResults) {
            userResults = testStatistic.getUserResults();
        } else {
            userResults = testStatistic.getLastUserResults();
        }
        LinkedList<QuestionCommon> questions = mTestQuestionProvider.getQuestionsByTestID(testId);
        // The ordering step also replaces each matched question's options in place, so the option
        // lists put in the map below already hold only answered options.
        questions = getTestQuestionsOrdered(questions, userResults);
        LinkedHashMap<Integer, LinkedList<Option>> hashQuestionsOptions;

        // LinkedHashMap keeps question order; a question id that occurs twice keeps a single
        // entry.
        hashQuestionsOptions = new LinkedHashMap<>(questions.size());
        QuestionCommon questionCommon;

        for(int i = 0; i < questions.size(); i++){
            questionCommon = questions.get(i);
            hashQuestionsOptions.put(questionCommon.getId(), questionCommon.getOptions());
        }

        return new FullTestWithStatistic(test, questions, hashQuestionsOptions, userResults);
    }

    /**
     * For each result in order, finds questions with the same id and keeps only options matching
     * that result's answers, in answer order: answers [12, 10] against options [10, 11, 12] give
     * [12, 10]. Questions without a result are dropped, and a question matched by two results is
     * added twice.
     */
    private LinkedList<QuestionCommon> getTestQuestionsOrdered(LinkedList<QuestionCommon> questions, LinkedList<UserResults> userResults) {
        LinkedList<QuestionCommon> questionCommons = new LinkedList<>();
        for(UserResults userResult: userResults) {
            for(QuestionCommon questionCommon: questions) {
               if(userResult.getId() == questionCommon.getId()) {
                   LinkedList<Option> options = new LinkedList<>();
                   for(UserAnswers userAnswers : userResult.getUserAnswers()) {
                       for(Option option: questionCommon.getOptions()) {
                           if(userAnswers.getId() == option.getId()) {
                               options.add(option);
                           }
                       }
                   }
                   questionCommon.setOptions(options);
                   questionCommons.add(questionCommon);
               }
            }
        }
      return questionCommons;

    }

    /**
     * Walks results in order and builds one question per matching result, so the output follows
     * the user's answering order.
     */
    public List<com.elberex.certification.data.Question> getAnswers(FullTestWithStatistic fullTestWithStatistic) {

        List<com.elberex.certification.data.Question> questions = new LinkedList<>();
        for(UserResults userResult : fullTestWithStatistic.getUserResults()) {
            for(QuestionCommon questionCommon : fullTestWithStatistic.getQuestions()) {
                if(userResult.getId() == questionCommon.getId()) {
                    List<Item> item = new LinkedList<>();
                    // The preview is added first so that it precedes the answers.
                    if(questionCommon.getImage().hasImage()) {
                        item.add(new ImagePreview(questionCommon.getImage()));
                    }
                    int countCorrect = 0;
                    // Open questions carry the admin comment and the user's comment instead of
                    // options, and countCorrect stays 0.
                    if(questionCommon.getType().equals("open-question")) {
                        CommentAnswer commentAnswer = new CommentAnswer(questionCommon.getId(), null, null, userResult.getAdminComment());
                        commentAnswer.setUserAnswer(userResult.getUserComment());
                        commentAnswer.setSelected(true);
                        item.add(commentAnswer);
                    } else {
                        for(UserAnswers userAnswers : userResult.getUserAnswers()) {
                            for(Option option: questionCommon.getOptions()) {
                               if(userAnswers.getId() == option.getId()) {
                                   Option selected = option;
                                   Image image = option.getImageAnswer();
                                   if(option.isCorrect()) {
                                       countCorrect += 1;
                                   }
                                   if(image != null) {
                                       ImageAnswer imageAnswer = new ImageAnswer(selected.getId(), image, option.isCorrect());
                                       // Selection comes from the user answer's own correct flag,
                                       // while the option's correctness goes to the constructor.
                                       imageAnswer.setSelected(userAnswers.getCorrect());
                                       item.add(imageAnswer);
                                   } else {
                                       McqAnswer mcqAnswer = new McqAnswer(option.getId(), option.getAnswer(), option.isCorrect());
                                       mcqAnswer.setSelected(userAnswers.getCorrect());
                                       item.add(mcqAnswer);
                                   }
                               }
                            }
                        }
                    }
                    com.elberex.certification.data.Question question;
                    // The fifth argument is true only when more than one answered option is
                    // correct: two correct options and one wrong give 2 > 1, true; one correct
                    // option gives false.
                    question = new McqQuestion(questionCommon.getId(), questionCommon.getQuestion(), item, "", countCorrect > 1, questionCommon.getRecommendation());

                    questions.add(question);
                }

            }
        }
        return questions;
    }
}
