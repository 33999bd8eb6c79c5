/*
 * Supplies a singleton with no fields or methods, used purely by identity.
 */
package com.elberex.core.data

object IsDelimiter {
}
