package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

/**
 * Дата-класс для представления модели обладающей полем updated_at,
 * по которой будет выполняться распределение пачек
 */
open class UpdatedAtDto(val id: Int, @SerializedName("updated_at") val updatedAt: Long)
