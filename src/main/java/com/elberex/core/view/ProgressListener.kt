package com.elberex.core.view

/**
 * Слушатель прогресса
 */
interface ProgressListener {

    /**
     * The progress value has changed
     *
     * @param progress The progress value
     * @param max The maximum progress value
     */
    fun onProgressChanged(progress: Int, max: Int)
}
