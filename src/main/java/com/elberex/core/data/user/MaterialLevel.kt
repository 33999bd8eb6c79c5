/*
 * Immutable description of a material level, with its availability and update time.
 */
package com.elberex.core.data.user

class MaterialLevel(val id: Int,
                    val name: String,
                    val order: Int,
                    val isAvailable: Boolean,
                    val updatedAt: Long)
