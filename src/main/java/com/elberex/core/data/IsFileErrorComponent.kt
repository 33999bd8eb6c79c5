/*
 * Provides a stateless singleton with no members and one shared instance.
 */
package com.elberex.core.data

object IsFileErrorComponent {
}
