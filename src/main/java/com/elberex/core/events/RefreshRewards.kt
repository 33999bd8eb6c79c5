package com.elberex.core.events

/**
 * Обновляет все данные о наградах
 */
class RefreshRewards : AppEvent()
