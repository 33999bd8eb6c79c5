package com.elberex.learn.services.sync

/**
 * Запись о факте изменений в тренировке
 */
class TrainingChange(
        var id: Int,
        var needUpdate: Boolean,
        var needDelete: Boolean
)
