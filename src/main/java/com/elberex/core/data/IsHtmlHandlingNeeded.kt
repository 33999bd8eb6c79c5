/*
 * Declares an empty singleton that holds nothing and exposes no behaviour.
 */
package com.elberex.core.data

object IsHtmlHandlingNeeded {
}
