/*
 * Sends volume events to registered listeners in the order they were added; a listener added twice
 * is notified twice.
 */
package com.elberex.core.screens.videoplayer.volume_chahge_manager

import javax.inject.Singleton

@Singleton
class VolumeStateChangeManager {

    var listeners: MutableList<VolumeChangeListener> = mutableListOf()

    fun addListener(listener: VolumeChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: VolumeChangeListener) {
        listeners.remove(listener)
    }

    fun notify(type: VolumeChangeType) {
        listeners.forEach {
            it.volumeChanged(type)
        }
    }
}
