/*
 * Declares an empty object, meaningful only through its type and identity.
 */
package com.elberex.core.data

object IsFileUploaded {
}
