/*
 * Couples a Discover with a callback that rebinds its card with a new Discover.
 */
package com.elberex.core.screens.profile.progress.discover.adapter

import com.elberex.core.view.results_widget.Discover

class DiscoverPair(val discover: Discover, val refresh: (Discover) -> Unit)
