/*
 * In-memory cache contract; getByIds yields one ViewModel for all given ids.
 */
package com.elberex.core.services.repository

interface MemoryStorage<ViewModel> {

    val hasCache: Boolean
    fun add(newData: ViewModel)
    fun clear()
    fun getByIds(vararg ids: Int): ViewModel
}
