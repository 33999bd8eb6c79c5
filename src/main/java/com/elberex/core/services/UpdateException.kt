/*
 * Error raised for a server error bean; it keeps the server's error code and whether the running
 * synchronisation has to stop.
 */
package com.elberex.core.services

/**
 * The server answered a request with an error bean. errorCode is the server's error code;
 * shouldStopSync is true when the error already fired an event that takes over the screen
 * (logout, update needed, access code), so a running synchronisation must stop and its loader go.
 */
class UpdateException(
    message: String,
    val errorCode: Int,
    private val stopSync: Boolean
) : CodeException(errorCode, message) {

    /**
     * The flag is fixed when the exception is built.
     */
    fun shouldStopSync(): Boolean = stopSync
}
