package com.elberex.attestation.sync.competencies

import com.elberex.attestation.sync.Change

/** Состояние синхронизации компетенций */
class CompetenciesSyncState(
    val isUserResultSended: Boolean = false,
    val testChanges: Map<Int, Change>? = null,
    val sendException: Exception? = null,
    val receiveException: Exception? = null
)
