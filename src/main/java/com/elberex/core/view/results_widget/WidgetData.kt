/*
 * Marker type shared by all widget payloads, and it extends Serializable.
 */
package com.elberex.core.view.results_widget

import java.io.Serializable

interface WidgetData: Serializable
