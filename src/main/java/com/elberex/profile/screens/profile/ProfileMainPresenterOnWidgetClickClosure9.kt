/*
 * Callback that, when invoked, refreshes the given DiscoverPair with the Discover it was created
 * with.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.screens.profile.progress.discover.adapter.DiscoverPair
import com.elberex.core.view.results_widget.Discover

internal class ProfileMainPresenterOnWidgetClickClosure9(private val discoverPair: DiscoverPair,
                                  private val discover: Discover): () -> Unit
{
    override fun invoke() {
        discoverPair.refresh(discover)
    }
}
