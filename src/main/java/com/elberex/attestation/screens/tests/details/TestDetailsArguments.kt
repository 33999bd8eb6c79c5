/*
 * Screen arguments that carry a single immutable integer id.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.screens.ScreenArguments

class TestDetailsArguments(
        val id: Int
) : ScreenArguments
