/*
 * Formats the time left until a deadline as display text.
 */
package com.elberex.core.providers

interface RemainingTimeProvider {

  fun getTime(deadlineTime: Long): String
}
