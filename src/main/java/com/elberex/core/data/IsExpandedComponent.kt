/*
 * Supplies a stateless object with one shared instance and no members.
 */
package com.elberex.core.data

object IsExpandedComponent {
}
