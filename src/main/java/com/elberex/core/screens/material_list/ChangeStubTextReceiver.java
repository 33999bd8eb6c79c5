/*
 * Sets the text of one stub TextView, shown when a materials list is empty, to a message for the
 * kind of content: trainings, tests, surveys, or a general no-data message.
 */
package com.elberex.core.screens.material_list;

import android.widget.TextView;

import com.elberex.core.R;

public class ChangeStubTextReceiver {
    private final TextView materialsStubText;

    public ChangeStubTextReceiver(TextView materialsStubText) {
        this.materialsStubText = materialsStubText;
    }

    public void setEmptyTrainingsStubText() {
        materialsStubText.setText(R.string.learn_no_available_courses_stub_text);
    }

    public void setEmptyTestsStubText() {
        materialsStubText.setText(R.string.tests_test_no_available_tests_stub_text);
    }

    public void setEmptySurveyStubText() {
        materialsStubText.setText(R.string.tests_interview_no_available_surveys_stub_text);
    }

    public void setEmptyMaterialsStubText() {
        materialsStubText.setText(R.string.common_data_not_available_stub_text);
    }

    /**
     * Learning programs use the same general message as materials.
     */
    public void setEmptyLearningProgramsStubText() {
        materialsStubText.setText(R.string.common_data_not_available_stub_text);
    }

}
