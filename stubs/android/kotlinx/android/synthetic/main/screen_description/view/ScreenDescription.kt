// Stand-in for the view accessors the kotlin-android-extensions Gradle plugin generated from
// res/layout/screen_description.xml (used by DescriptionDetailsView); only the ids it reads.
package kotlinx.android.synthetic.main.screen_description.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.learning_programs.R

val View.more_title: TextView get() = findViewById(R.id.more_title)
val View.marks_and_reviews_container: View get() = findViewById(R.id.marks_and_reviews_container)
val View.average_score: TextView get() = findViewById(R.id.average_score)
val View.reviews_container: View get() = findViewById(R.id.reviews_container)
val View.reviews: TextView get() = findViewById(R.id.reviews)
val View.more_take_to: TextView get() = findViewById(R.id.more_take_to)
val View.more_rewards: TextView get() = findViewById(R.id.more_rewards)
val View.more_offline: View get() = findViewById(R.id.more_offline)
val View.more_necessary: View get() = findViewById(R.id.more_necessary)
val View.more_tags: RecyclerView get() = findViewById(R.id.more_tags)
val View.description_container: View get() = findViewById(R.id.description_container)
val View.more_description: TextView get() = findViewById(R.id.more_description)
