package com.elberex.core.data

/**
 * Существует ли в дб информация о том прочитал ли пользователь данный [MeterialBean]
 */
object WasReadComponent
