/*
 * Compares items as Test by their order value, ascending; a non-Test item fails the cast.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.data.db.tests.Test

class TestListInteractorGetItemsFromDatabaseInlinedMapLambda1x1<T>: Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as Test<*>).order, (o2 as Test<*>).order)
    }

}
