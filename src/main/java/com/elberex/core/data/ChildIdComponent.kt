/*
 * Component wrapping a single integer id.
 */
package com.elberex.core.data

class ChildIdComponent(val id: Int)
