/*
 * Provides an empty singleton object that holds no data and no behaviour.
 */
package com.elberex.core.data

object IsDisabledComponent {
}
