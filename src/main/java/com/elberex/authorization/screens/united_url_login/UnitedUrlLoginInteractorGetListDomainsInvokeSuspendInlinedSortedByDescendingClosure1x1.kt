package com.elberex.authorization.screens.united_url_login

import com.elberex.core.data.user.Domain

// Orders domains by last activity, most recent first
class UnitedUrlLoginInteractorGetListDomainsInvokeSuspendInlinedSortedByDescendingClosure1x1 : Comparator<Domain> {
    /**
     * Arguments are swapped to sort descending; compareValues places null lastActivity last here.
     */
    override fun compare(o1: Domain, o2: Domain): Int = compareValues(o2.lastActivity, o1.lastActivity)

}
