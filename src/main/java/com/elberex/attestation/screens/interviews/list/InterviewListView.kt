/*
 * Shows the interview tab's list by reusing the shared attestation list screen with a localized
 * title.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.R
import com.elberex.attestation.screens.common.list.AttestationListView

class InterviewListView : AttestationListView() {

    override fun getTitle() = context.getString(R.string.tests_interview_tab)

}
