// Stand-in for the view accessors that the Gradle-only Kotlin Android Extensions plugin
// ("kotlin-android-extensions", kotlinx.android.synthetic) generates from
// res/layout/layout_frame_video_bottom_control.xml. Used by
// discover/screens/details/frame_player/FramePlayerControlBottomBarView.kt.
package kotlinx.android.synthetic.main.layout_frame_video_bottom_control.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elberex.core.screens.videoplayer.VideoSeekBar
import com.elberex.discover.R

val View.frame_progress: VideoSeekBar
    get() = findViewById(R.id.frame_progress)

val View.frame_bottom_control: ConstraintLayout
    get() = findViewById(R.id.frame_bottom_control)

val View.frame_current_time: TextView
    get() = findViewById(R.id.frame_current_time)

val View.frame_time: TextView
    get() = findViewById(R.id.frame_time)

val View.frame_duration: TextView
    get() = findViewById(R.id.frame_duration)

val View.frame_speed: TextView
    get() = findViewById(R.id.frame_speed)

val View.frame_quality: TextView
    get() = findViewById(R.id.frame_quality)
