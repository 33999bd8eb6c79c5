package com.elberex.learn.services.sync

/**
 * Снимок состояния синхронизации
 */
class SyncState(
        var isStatisticSended: Boolean,
        var isFinalTestSended: Boolean,
        var changes: Map<Int, TrainingChange>?,
        var sendException: Exception?,
        var receiveException: Exception?
)
