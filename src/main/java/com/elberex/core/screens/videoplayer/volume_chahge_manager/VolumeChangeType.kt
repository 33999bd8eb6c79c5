/*
 * Direction of a volume change, handed to every registered listener.
 */
package com.elberex.core.screens.videoplayer.volume_chahge_manager

enum class VolumeChangeType {
    VOLUME_UP,
    VOLUME_DOWN
}
