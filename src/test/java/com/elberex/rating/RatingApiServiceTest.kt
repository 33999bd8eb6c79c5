/*
 * Runs RatingApiService against the stub server and checks what its RatingConverter makes of the
 * answers: the leaderboard with its metadata, one user's rewards split into badge rows and
 * category rows, and the error of a details call. Each service is built with a client logged in as
 * the given user. The server is reset before every test, so badges assigned by other tests are
 * gone.
 */
package com.elberex.rating

import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.gift_store.STUB_URL
import com.elberex.gift_store.loggedInClient
import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.RatingConverter
import com.elberex.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class RatingApiServiceTest {

    @Before
    fun setUp() {
        StubServer.ensureStarted()
        StubServer.reset()
    }

    // The user storage is left out: the calls tested here don't read the current user.
    private fun serviceFor(login: String, password: String) = RatingApiService(
        STUB_URL, loggedInClient(login, password), AndroidAppEventBus(BaseApp.getApplication()),
        RatingConverter(null, ErrorDescProvider(), ColorProvider())
    )

    @Test
    fun leaderboardIsOrderedByPointsWithTheCallersPlace() {
        // Only newbie holds a badge of the overall rating (10 points); the blocked user is left out.
        val (meta, users) = serviceFor("ivanov", "secret1").getRating(1, null, null).blockingGet().let { it.left to it.right }
        // Users are ranked by points: user 3 with 10 points comes first, then users 1 and 2, both
        // with 0.
        assertEquals(listOf(3, 1, 2), users.map { it.userId })
        assertEquals(listOf(1, 2, 3), users.map { it.order })
        assertEquals(listOf(10, 0, 0), users.map { it.points })
        assertTrue(users.all { it.ratingId == 1 })
        // The caller, user 1, is second of the 3 ranked users.
        assertEquals(2, meta.userPosition)
        assertEquals(3, meta.totalCount)

        // With 2 and 1 as the last arguments, only one row comes back: the last-placed user 2.
        val page = serviceFor("ivanov", "secret1").getRating(1, 2, 1).blockingGet().right
        assertEquals(listOf(2), page.map { it.userId })
    }

    @Test
    fun ownRewardsShowLockedBadgesAndAwardedPointsPerCategory() {
        // These are the rewards of user 3, the only user holding a badge.
        val rewards = serviceFor("newbie", "secret3").getRewards().blockingGet()

        fun badge(name: String) = rewards.badgesData.single { it.item<Reward>().name == name }
        val teamPlayer = badge("Team player")
        val topSeller = badge("Top seller")
        // An awarded badge's title is its points with a plus sign, and it carries no lock
        // component. A badge not yet awarded does carry one.
        assertEquals("+10", (teamPlayer.data[TitleDescriptionComponent::class.java] as TitleDescriptionComponent).title)
        assertFalse(teamPlayer.data.containsKey(IsLockComponent::class.java))
        assertTrue(topSeller.data.containsKey(IsLockComponent::class.java))
        // Two categories are shown, so each badge carries its category's name.
        assertEquals("Results", (topSeller.data[CategoryComponent::class.java] as CategoryComponent).category)

        // Only awarded badges count toward their category.
        val points = rewards.categoriesData.map {
            (it.data[CategoryComponent::class.java] as CategoryComponent).category to
                (it.data[PointsComponent::class.java] as PointsComponent).points
        }
        assertEquals(listOf("Teamwork" to 10, "Results" to 0), points)
    }

    @Test
    fun detailsOfAUserOutsideTheRatingFailWithTheServersMessage() {
        // blockingGet may wrap the error in another exception, so the message is read from the
        // cause when there is one.
        val error = runCatching { serviceFor("ivanov", "secret1").getRatingBadgeUser(4).blockingGet() }.exceptionOrNull()
        assertEquals("The user takes no part in the rating", (error?.cause ?: error)?.message)
    }

    /**
     * Reads the reward object out of a row's ItemComponent. The caller chooses the type T, so it
     * must match what the row holds.
     */
    private fun <T> ComponentData.item(): T = (data[ItemComponent::class.java] as ItemComponent).get()
}
