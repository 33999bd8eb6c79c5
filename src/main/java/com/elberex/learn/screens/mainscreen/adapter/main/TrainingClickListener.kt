/*
 * Callbacks for training item clicks and more clicks; both default to doing nothing.
 */
package com.elberex.learn.screens.mainscreen.adapter.main

import com.elberex.core.data.ComponentData

interface TrainingClickListener {
    fun onLearnItemClick(trainingData: ComponentData) = Unit
    fun onMoreClick(categoryId: Int, categoryTitle: String) = Unit
}
