/*
 * A single no-argument callback whose meaning is left to implementers.
 */
package com.elberex.info.services

internal interface MaterialProcessCallback {
    fun materialProcessCall()
}
