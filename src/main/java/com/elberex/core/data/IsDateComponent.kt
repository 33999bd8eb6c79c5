/*
 * Declares an empty object; its type alone distinguishes it from other values.
 */
package com.elberex.core.data

object IsDateComponent {
}
