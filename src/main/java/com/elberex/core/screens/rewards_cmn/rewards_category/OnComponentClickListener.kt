/*
 * Receives the ComponentData of a tapped reward cell; RewardsCategoryPresenter implements it.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.data.ComponentData

interface OnComponentClickListener {

    fun onClick(componentData: ComponentData)
}
