/*
 * Contract for a one-way conversion from a From value to a To value.
 */
package com.elberex.core.services.repository

interface Mapper<From, To> {
  fun map(from: From): To
}
