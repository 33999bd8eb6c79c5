package com.elberex.discover

import android.app.Application
import com.elberex.core.data.CommentsCountComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TimeComponent
import com.elberex.discover.data.dto.get.DiscoverDTO
import com.elberex.discover.screens.pager.DiscoverDtoMapper
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DiscoverDtoMapperTest {

    private val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    private fun dto(allowCommenting: Int) = gson.fromJson(
        """{"id": 1, "category_id": 2, "name": "Welcome", "description": "Hi", "duration": 0, "tags": ["news"],
           "likes": 4, "views": 9, "order": 1, "is_new": 1, "is_viewed": 0, "is_liked": 1, "updated_at": 1765670400,
           "is_favorite": 0, "count_comments": 10, "count_new_comments": 3, "is_commented": 0,
           "allow_commenting": $allowCommenting}""",
        DiscoverDTO::class.java
    )

    @Test
    fun commentCounterSplitsNewCommentsOnlyWhenCommentingIsAllowed() {
        val open = DiscoverDtoMapper().map(dto(allowCommenting = 1))
        val counter = open.data[CommentsCountComponent::class.java] as CommentsCountComponent
        assertEquals(7, counter.commentCount)
        assertEquals(3, counter.newCommentsCount)
        assertTrue(open.contains(IsNewComponent))
        // A zero duration gives no time label.
        assertFalse(open.data.containsKey(TimeComponent::class.java))

        val closed = DiscoverDtoMapper().map(dto(allowCommenting = 0))
        assertFalse(closed.data.containsKey(CommentsCountComponent::class.java))
    }
}
