/*
 * Provides an empty singleton object whose single instance carries no data at all.
 */
package com.elberex.core.data

object IsCommentedComponent {
}
