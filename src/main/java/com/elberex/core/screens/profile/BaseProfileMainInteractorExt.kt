/*
 * Supplies a default for null or empty strings; otherwise returns the string.
 */
@file:JvmName("BaseProfileMainInteractorKt")

package com.elberex.core.screens.profile

fun String?.ifNullOrEmpty(default: String): String {
    return if (this == null || this.isEmpty()) default
    else this
}
