/*
 * Declares a stateless singleton; all references share the same single instance.
 */
package com.elberex.core.data

object IsDialogComponent {
}
