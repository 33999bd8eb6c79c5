package com.elberex.core.data

/**
 * Уникальный ключ (UUID) ответа.
 */
class UuidComponent(val uuid: String)
