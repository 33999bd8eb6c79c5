/*
 * A subtype of the sealed Event that carries no data, unlike Failure.
 */
package com.elberex.core.services.repository

class Completed<DatabaseModel> : Event<DatabaseModel>()
