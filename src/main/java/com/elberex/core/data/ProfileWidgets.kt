/*
 * Bundles an array of widgets with the profile they belong to.
 */
package com.elberex.core.data

import com.elberex.core.data.api.ProfileBean
import com.elberex.core.view.results_widget.Widget

class ProfileWidgets(val widgets: Array<Widget>, val profile: ProfileBean)
