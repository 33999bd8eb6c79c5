/*
 * Carries a missing material's id; extends Throwable, so catching Exception misses it.
 */
package com.elberex.core.services

class MaterialDoesNotExistsException(val id: Int) : Throwable()
