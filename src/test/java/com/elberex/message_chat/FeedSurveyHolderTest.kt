/*
 * Inflates the feed survey item in a themed context and binds it through FeedSurveyHolder with a
 * click listener that does nothing. It then reads the ProgressBar that the holder fills from each
 * ProgressComponent. It checks that progress and max take the component's values as ints, both on
 * a fresh bar and after the holder was bound to an option with a smaller max.
 */
package com.elberex.message_chat

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.ProgressBar
import com.elberex.core.CoreTestApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.message_chat.screens.news_feed.adapter.FeedSurveyHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class FeedSurveyHolderTest {

    @Test
    fun anOptionsBarShowsItsVotesWhateverMaxTheBarHadBefore() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val view = LayoutInflater.from(context).inflate(R.layout.item_feed_survey, null)
        val holder = FeedSurveyHolder(view, object : OnComponentClickListener {
            override fun onComponentClick(item: ComponentData, argument: String?) {}
        })
        val bar = view.findViewById<ProgressBar>(R.id.progress)

        // 150 of 300 votes on a fresh bar, whose max is 100
        holder.setData(ComponentData(ProgressComponent(150f, 300f)))
        // ProgressBar clamps progress to its max, so setting 150 before raising the max from 100
        // would leave 100. The expected 150 pins that the max is set first.
        assertEquals(150 to 300, bar.progress to bar.max)

        // the holder recycled from an option with max 10
        holder.setData(ComponentData(ProgressComponent(8f, 10f)))
        // After max 10, setting progress 30 before max 60 would clamp it to 10 and keep it there.
        holder.setData(ComponentData(ProgressComponent(30f, 60f)))
        assertEquals(30 to 60, bar.progress to bar.max)
    }
}
