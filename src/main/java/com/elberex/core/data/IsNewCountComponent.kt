package com.elberex.core.data

/**
 * Number of new (unseen) entries under an item, shown as a badge; callers reset it to 0 once read.
 */
class IsNewCountComponent(var count: Int)
