/*
 * Pairs a parent's name with its numeric id.
 */
package com.elberex.core.data

class ParentDataComponent(val parentName: String, val id: Int)
