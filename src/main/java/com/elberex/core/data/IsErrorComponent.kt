/*
 * Declares an empty singleton; nothing about it can change at runtime.
 */
package com.elberex.core.data

object IsErrorComponent {
}
