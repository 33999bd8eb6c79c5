/*
 * Callback that receives the integer id of a category to process.
 */
package com.elberex.info.services

interface CategoryProcessCallback {
    fun categoryProcessCall(categoryId: Int)
}
