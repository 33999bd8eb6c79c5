/*
 * Wraps an untyped list of result items in one holder.
 */
package com.elberex.core.data

class ResultComponentData(val list: List<Any>)
