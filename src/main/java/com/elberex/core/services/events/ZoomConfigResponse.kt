/*
 * Holds a ConfigurationZoom value as the payload of a zoom configuration response.
 */
package com.elberex.core.services.events

class ZoomConfigResponse(val configuration: ConfigurationZoom)
