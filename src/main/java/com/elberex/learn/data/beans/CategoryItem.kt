/*
 * Holds a category name and an optional tooltip text, which is null when absent.
 */
package com.elberex.learn.data.beans

class CategoryItem(
    val name:String,
    val tooltipText:String? = null
)
