/*
 * Callback interface that receives a single result value of type T.
 */
package com.elberex.core.screens

interface ResultListener<T> {
    fun onResult(data: T)
}
