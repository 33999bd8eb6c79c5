package com.elberex.core.data

/**
 * Хранит тип ограничения.
 *
 * @see [LimitType]
 */
class TypeLimitComponent(val type: String)
