/*
 * Wraps only a parent's numeric id, with no name.
 */
package com.elberex.core.data

class ParentIdComponent(val id: Int)
