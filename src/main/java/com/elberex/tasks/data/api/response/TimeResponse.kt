/*
 * Holds a single non-null Long named timestamp and nothing else.
 */
package com.elberex.tasks.data.api.response

class TimeResponse(val timestamp: Long)
