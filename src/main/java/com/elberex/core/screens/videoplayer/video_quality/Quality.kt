/*
 * Two video quality levels; the controller orders them SD below HD.
 */
package com.elberex.core.screens.videoplayer.video_quality

enum class Quality {
    HD,
    SD
}
