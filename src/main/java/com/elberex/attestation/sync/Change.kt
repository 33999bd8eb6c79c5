/*
 * Per-id flags for whether an item needs update or deletion.
 */
package com.elberex.attestation.sync

class Change(val id: Int, val isNeedUpdate: Boolean, val isNeedDelete: Boolean)
