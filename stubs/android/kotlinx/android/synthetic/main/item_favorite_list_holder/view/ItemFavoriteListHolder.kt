// Stand-in for the view accessors the kotlin-android-extensions Gradle plugin generated from
// res/layout/item_favorite_list_holder.xml (used by profile/screens/favorites/FavoriteListHolder.kt);
// only the ids it reads.
package kotlinx.android.synthetic.main.item_favorite_list_holder.view

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.profile.R

val View.favorite_actions: View get() = findViewById(R.id.favorite_actions)
val View.image_stub: ElberexImageComponentView get() = findViewById(R.id.image_stub)
val View.image_wide: ElberexImageComponentView get() = findViewById(R.id.image_wide)
val View.title: TextView get() = findViewById(R.id.title)
val View.description: TextView get() = findViewById(R.id.description)
