/*
 * Defines a memberless object whose only information is its own type.
 */
package com.elberex.core.data

object IsEnabledComponent {
}
