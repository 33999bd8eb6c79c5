/*
 * Classifies answers and maps each class onto a shared material status.
 */
package com.elberex.myteam.data.beans;

import com.elberex.commonresources.data.StatusMaterial;

public enum AnswerStatus {
    CORRECT,
    NOT_CORRECT,
    NO_ANSWER;

    /**
     * Anything other than the two graded states falls back to ASSIGNED.
     */
    public StatusMaterial toStatusMaterial() {
        if (this == CORRECT) {
            return StatusMaterial.SUCCESS;
        } else if (this == NOT_CORRECT) {
            return StatusMaterial.FAILURE;
        } else {
            return StatusMaterial.ASSIGNED;
        }
    }

}
