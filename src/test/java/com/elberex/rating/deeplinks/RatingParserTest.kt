/*
 * Checks how RatingParser reads a badge id from the path and a user id from the query of a rating
 * deep link. Both parsers work on one shared Deeplink, so the two parse calls inside parse() must
 * stay in that order.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ModuleLinkParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RatingParserTest {

    /** The module parser takes the module's segments first; the rating parser reads the rest. */
    private fun parse(link: String) = Deeplink(link).let {
        ModuleLinkParser().parse(it)
        RatingParser().parse(it)
    }

    @Test
    fun badgeLinkAndUserLink() {
        val badge = parse("https://portal.example/app/achievements/5/badges/12?user_id=3")
        assertEquals(12, badge.badgeId)
        assertEquals(3, badge.userId)

        // Without the badges segment only the user is read.
        val user = parse("https://portal.example/app/achievements/5/12?user_id=7")
        assertNull(user.badgeId)
        assertEquals(7, user.userId)
    }
}
