/*
 * Callback that VolumeStateChangeManager invokes for each volume up or down event.
 */
package com.elberex.core.screens.videoplayer.volume_chahge_manager

interface VolumeChangeListener {
    fun volumeChanged(type: VolumeChangeType)
}
