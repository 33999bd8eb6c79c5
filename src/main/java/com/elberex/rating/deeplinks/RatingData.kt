/*
 * Parsed result of a rating deeplink, carrying optional badge, user and manager ids alongside the
 * link.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class RatingData(deeplink: Deeplink,
                 val badgeId: Int? = null,
                 val userId: Int? = null,
                 val managerId: Int? = null): ParsedData(deeplink)
