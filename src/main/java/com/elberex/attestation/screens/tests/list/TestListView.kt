/*
 * Reuses the shared attestation list view and only supplies the tests tab title from resources.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.R
import com.elberex.attestation.screens.common.list.AttestationListView

class TestListView : AttestationListView() {

    override fun getTitle(): String = context.getString(R.string.tests_test_tab)
}
