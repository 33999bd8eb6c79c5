/*
 * Implementers either get the items in full through setList, or get one page through updateList,
 * where direction names the end.
 */
package com.elberex.core.view.pagination

/**
 * Receives the items of a paged list: the whole list, or a page added at one end.
 */
interface PaginationUpdateListener<T> {

    fun setList(list: List<T>)

    fun updateList(list: List<T>, direction: DirectionLoading)
}
