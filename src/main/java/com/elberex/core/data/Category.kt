package com.elberex.core.data

/**
 * Reward (badge) category as sent by the server; sortOrder -1 marks a category built on the device.
 */
class Category(
    val id: Int,
    val name: String?,
    val sortOrder: Int
)
