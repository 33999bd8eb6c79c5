/*
 * Bundles the new-item counts for tests, interviews and competencies.
 */
package com.elberex.attestation.screens.common.list

class AttestationIsNew(
    val tests: Int,
    val interview: Int,
    val competencies: Int)
