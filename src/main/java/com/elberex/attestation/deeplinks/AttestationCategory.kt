/*
 * Names the three assessment kinds that map to URL path segments.
 */
package com.elberex.attestation.deeplinks

enum class AttestationCategory {
    TESTS,
    INTERVIEWS,
    COMPETENCIES
}
