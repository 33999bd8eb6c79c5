// Stand-in for the view accessors the kotlin-android-extensions Gradle plugin generated from
// res/layout/dialog_download.xml (used by DownloadDialog); only the ids it reads.
package kotlinx.android.synthetic.main.dialog_download.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.elberex.tasks.R

val View.upload_text: TextView get() = findViewById(R.id.upload_text)
val View.upload_progress: ProgressBar get() = findViewById(R.id.upload_progress)
