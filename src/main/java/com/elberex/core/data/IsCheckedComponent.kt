/*
 * Declares a stateless singleton with no members, identified only by its type.
 */
package com.elberex.core.data

object IsCheckedComponent {
}
