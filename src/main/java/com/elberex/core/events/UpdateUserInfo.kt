package com.elberex.core.events

/**
 * Обновляет данные пользователя в приложении
 */
class UpdateUserInfo : AppEvent()
