/*
 * Wraps a conditions text as a single string value.
 */
package com.elberex.rating.services

class ConditionsDto(
    val conditions: String
)
