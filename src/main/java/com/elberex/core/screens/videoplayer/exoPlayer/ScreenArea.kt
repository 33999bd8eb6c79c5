package com.elberex.core.screens.videoplayer.exoPlayer

/**
 * Область в которую нажали на экране.
 */
enum class ScreenArea {
    /** Область слева */
    LEFT,

    /** Область справа */
    RIGHT,

    /** Область центра */
    CENTER,

    /** Область неопределена */
    UNDEF,
}
