/*
 * Defines a memberless singleton, so every reference points to one shared instance.
 */
package com.elberex.core.data

object IsCompileGeolocationComponent {
}
