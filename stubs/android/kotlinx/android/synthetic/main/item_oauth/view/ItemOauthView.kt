// Stand-in for the view accessors that the Gradle-only Kotlin Android Extensions plugin
// ("kotlin-android-extensions", kotlinx.android.synthetic) generates from
// res/layout/item_oauth.xml. Used by authorization/screens/login_screen/AuthViewHolder.kt.
package kotlinx.android.synthetic.main.item_oauth.view

import android.view.View
import com.elberex.authorization.R
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.view.ElberexButtonView

val View.logo: ElberexImageComponentView
    get() = findViewById(R.id.logo)

val View.oauth: ElberexButtonView
    get() = findViewById(R.id.oauth)
