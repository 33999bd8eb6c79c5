/*
 * Wraps an event's PDF file; Serializable so ORMLite can store it.
 */
package com.elberex.core.services.events

import com.elberex.commonresources.data.api.ApiFile

import java.io.Serializable

class EventMaterialsDto(
    val pdf: ApiFile?
): Serializable
