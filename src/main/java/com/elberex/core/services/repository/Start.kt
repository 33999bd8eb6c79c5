/*
 * Event subtype with no payload, generic over the model type.
 */
package com.elberex.core.services.repository

class Start<DatabaseModel> : Event<DatabaseModel>()
