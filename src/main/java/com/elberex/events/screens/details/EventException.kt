/*
 * Carries the numeric event error code that showError turns into a message.
 */
package com.elberex.events.screens.details

class EventException(val code: Int) : Throwable()
