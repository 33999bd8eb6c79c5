/*
 * Event subtype carrying one result value of the model type in data.
 */
package com.elberex.core.services.repository

class Success<DatabaseModel>(val data: DatabaseModel) : Event<DatabaseModel>()
