/*
 * Holds immutable test settings, built from explicit values or from a TestSettingDto whose 0/1
 * ints become booleans. merge lets a second settings object override this one, and isAllow decides
 * from allowSkipMaterial and the user whether material may be skipped.
 */
package com.elberex.core.data.common;

import com.elberex.core.data.common.dto.TestSettingDto;
import com.elberex.core.data.user.User;

import java.io.Serializable;

public class TestSettings implements Serializable {

    public static final int RESULT_PERCENT = 1;
    public static final int RESULT_POINTS = 2;
    public static final int RESULT_NONE = 3;

    /**
     * Codes for allowSkipMaterial read by isAllow: ALL admits everyone, MANAGER_ONLY admits
     * BOSS-role users, NOBODY refuses.
     */
    public static final int ALL = 1;
    public static final int MANAGER_ONLY = 2;
    public static final int NOBODY = 3;
    public static final int PERCENT_GOOD = 50;

    public final boolean showResultText;
    public final String testPassed;
    public final String testPerfect;
    public final String testFailed;
    public final int resultValue;
    public final boolean showCorrectAnswers;
    /**
     * Raw numeric form of show_correct_answers, kept beside the boolean; merge rebuilds it from
     * the boolean.
     */
    public final int showCorrectAnswersSetting;
    public final boolean allowSeeDetails;
    public final boolean randomQuestions;
    public final int allowSkipMaterial;
    public final int percentGood;
    public final boolean showRecommendations;
    /**
     * Boxed, so it can stay null when the dto carried no value.
     */
    public final Integer allowPdfSharing;

    public TestSettings(boolean showResultText,
                        String testPassed,
                        String testPerfect,
                        String testFailed,
                        int resultValue,
                        boolean showCorrectAnswers,
                        int showCorrectAnswersSetting,
                        boolean allowSeeDetails,
                        boolean randomQuestions,
                        int allowSkipMaterial,
                        int percentGood,
                        boolean showRecommendations,
                        Integer allowPdfSharing) {
        this.showResultText = showResultText;
        this.testPassed = testPassed;
        this.testPerfect = testPerfect;
        this.testFailed = testFailed;
        this.resultValue = resultValue;
        this.showCorrectAnswers = showCorrectAnswers;
        this.showCorrectAnswersSetting = showCorrectAnswersSetting;
        this.allowSeeDetails = allowSeeDetails;
        this.randomQuestions = randomQuestions;
        this.allowSkipMaterial = allowSkipMaterial;
        this.percentGood = percentGood;
        this.showRecommendations = showRecommendations;
        this.allowPdfSharing = allowPdfSharing;
    }

    public TestSettings(TestSettingDto dto){
        // A flag is true only for exactly 1; 0, 2 or any other number gives false.
        this.showResultText = dto.showResultText == 1;
        this.testPassed = dto.testPassed;
        this.testPerfect = dto.testPerfect;
        this.testFailed = dto.testFailed;
        this.resultValue = dto.resultValue;
        this.showCorrectAnswers = dto.showCorrectAnswers == 1;
        // Copies the raw number, so a dto value of 2 gives showCorrectAnswers false but this field
        // 2.
        this.showCorrectAnswersSetting = dto.showCorrectAnswers;
        this.allowSeeDetails = dto.allowSeeDetails == 1;
        this.randomQuestions = dto.randomQuestions == 1;
        this.allowSkipMaterial = dto.allowSkipMaterial;
        this.percentGood = dto.percentGood;
        this.showRecommendations = dto.showRecommendations == 1;
        this.allowPdfSharing = dto.allowPdfSharing;
    }

    /**
     * Every field comes from another except the three texts, which keep this object's value when
     * another's is null and take another's otherwise. A null another returns this unchanged.
     */
    public TestSettings merge(TestSettings another) {
        if (another == null) return this;
        TestSettings result = new TestSettings(another.showResultText,
                another.testPassed == null || another.testPassed.equals(testPassed) ? testPassed : another.testPassed,
                another.testPerfect == null || another.testPerfect.equals(testPerfect) ? testPerfect : another.testPerfect,
                another.testFailed == null || another.testFailed.equals(testFailed) ? testFailed : another.testFailed,
                another.resultValue,
                another.showCorrectAnswers,
                another.showCorrectAnswers ? 2 : 1,
                another.allowSeeDetails,
                another.randomQuestions,
                another.allowSkipMaterial,
                another.percentGood,
                another.showRecommendations,
                another.allowPdfSharing);
        return result;
    }

    public boolean isAllow(final User currentUser){
        return isAllow(allowSkipMaterial, currentUser);
    }

    /**
     * The user's own skip permission wins over every setting; after that NOBODY, ALL and
     * MANAGER_ONLY are checked, and any other code gives false. The Integer is unboxed by ==, so a
     * null setting throws NullPointerException, and currentUser must not be null.
     */
    public static boolean isAllow(final Integer setting, final User currentUser) {
        if (currentUser.isAllowSkipMaterials()) {
            return true;
        }
        if (setting == TestSettings.NOBODY) {
            return false;
        }
        if (setting == TestSettings.ALL) {
            return true;
        }
        if ((setting == TestSettings.MANAGER_ONLY) && (currentUser.getRole() == User.Role.BOSS)) {
            return true;
        }
        return false;
    }
}
