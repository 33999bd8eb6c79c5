/*
 * Holds a fixed progress count and its maximum as two integers.
 */
package com.elberex.core.data

class MaterialProgress(val count: Int, val max: Int)
