/*
 * Shows the system music-stream volume as an icon and a progress bar. On construction it reads the
 * current volume from AudioManager as a percentage, picks the icon, and records the matching
 * VolumeState. Afterwards, callers push new percentages through setupVolumeIndicator and
 * setVolumeLevel. setupVolumeIndicator compares against currentVolumeState but never updates it,
 * so keeping that field current is left to callers.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView

class PlayerControlVolumeBarView : LinearLayout {

    var audioManager: AudioManager? = null
    var currentVolumeState = ExoPlayerVideoView.VolumeState.VOLUME_UNDEF
    private val control = LayoutInflater.from(context).inflate(R.layout.layout_volume_control, this, true)
    private val icVolumeFull = R.drawable.ic_volume_full
    private val icVolumeMedium = R.drawable.ic_volume_medium
    private val icVolumeNone = R.drawable.ic_volume_none

    constructor(context: Context) : super(context) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }

    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        prepare()
    }

    /**
     * Bands: above 50 is FULL, 1 to 49 is MEDIUM, 0 is NONE, and any other value is UNDEF.
     */
    fun getVolumeState(currentVolumePercentage: Int) =
            if (currentVolumePercentage > 50)
                ExoPlayerVideoView.VolumeState.VOLUME_FULL
            else if (1 <= currentVolumePercentage && 49 >= currentVolumePercentage)
                ExoPlayerVideoView.VolumeState.VOLUME_MEDIUM
            else
                when (currentVolumePercentage) {
                    0 -> ExoPlayerVideoView.VolumeState.VOLUME_NONE
                    else -> {
                        ExoPlayerVideoView.VolumeState.VOLUME_UNDEF
                    }

                }

    /**
     * Runs while currentVolumeState still holds its initial UNDEF, so setupVolumeIndicator sets
     * the icon for whichever band matches. The state is assigned only afterwards.
     */
    protected fun prepare() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        audioManager?.let {
            setupVolumeIndicator(getCurrentVolumePercentage(it))
        }
        currentVolumeState = audioManager?.let {
            getVolumeState(getCurrentVolumePercentage(it))
        } ?: ExoPlayerVideoView.VolumeState.VOLUME_UNDEF
    }

    /**
     * Each check skips setting the icon when currentVolumeState already names that band, so a
     * repeated call within one band does not reload the image.
     */
    fun setupVolumeIndicator(currentVolumePercentage: Int) {

        if (currentVolumePercentage > 50 && currentVolumeState != ExoPlayerVideoView.VolumeState.VOLUME_FULL) {
            control.findViewById<AppCompatImageView>(R.id.volume_indicator)
                    .setImageResource(icVolumeFull)
        }
        if (1 <= currentVolumePercentage && 49 >= currentVolumePercentage && currentVolumeState != ExoPlayerVideoView.VolumeState.VOLUME_MEDIUM) {
            control.findViewById<AppCompatImageView>(R.id.volume_indicator).setImageResource(icVolumeMedium)
        }

        if (currentVolumePercentage == 0 && currentVolumeState != ExoPlayerVideoView.VolumeState.VOLUME_NONE) {
            control.findViewById<AppCompatImageView>(R.id.volume_indicator)
                    .setImageResource(icVolumeNone)
        }
    }

    /**
     * Integer division truncates: a volume of 7 out of a maximum of 15 gives 700 / 15 = 46, which
     * falls in the MEDIUM band.
     */
    fun getCurrentVolumePercentage(audioManager: AudioManager): Int {
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        return currentVolume * 100 / maxVolume
    }

    /**
     * Writes the percentage straight to the progress bar without touching the icon. Call
     * setupVolumeIndicator as well to keep both in step.
     */
    fun setVolumeLevel(currentVolumePercentage: Int) {

        control.findViewById<ProgressBar>(R.id.volume_level).progress = currentVolumePercentage

    }

}
