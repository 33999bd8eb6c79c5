/*
 * An Event subtype that wraps the Throwable describing a failure.
 */
package com.elberex.core.services.repository

class Failure<DatabaseModel>(
    val error: Throwable
) : Event<DatabaseModel>()
