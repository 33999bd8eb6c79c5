/*
 * Pairs two fixed integer counts, liked and likes, set at construction.
 */
package com.elberex.core.data

class LikeComponent(
    val liked: Int,
    val likes: Int
)
