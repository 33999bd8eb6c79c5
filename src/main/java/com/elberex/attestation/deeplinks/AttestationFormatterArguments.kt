/*
 * Holds the formatter's input: the default category is TESTS, and the default id of -1 leaves the
 * id out.
 */
package com.elberex.attestation.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class AttestationFormatterArguments(
    moduleId: Int,
    val category: AttestationCategory = AttestationCategory.TESTS,
    val materialId: Int = -1,
    val isSingleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
