/*
 * Bundles nullable material changes keyed by int with separate send and receive exceptions.
 */
package com.elberex.results.sync

import com.elberex.core.data.MaterialChange

class CertificateSyncState(
        var changes: Map<Int, MaterialChange> ?,
        var sendException: Exception?,
        var receiveException: Exception?
)
