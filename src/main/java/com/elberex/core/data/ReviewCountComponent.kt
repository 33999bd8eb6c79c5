/*
 * Wraps a single integer review count.
 */
package com.elberex.core.data

class ReviewCountComponent(val count: Int)
