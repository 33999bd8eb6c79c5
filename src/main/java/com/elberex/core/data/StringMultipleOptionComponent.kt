/*
 * Holds one option string in the same shape as StringOptionComponent.
 */
package com.elberex.core.data

class StringMultipleOptionComponent(
    val option: String
)
