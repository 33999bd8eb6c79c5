/*
 * Field-name constants for badge data and newly assigned badges.
 */
package com.elberex.profile.data

const val BADGES_FIELD = "badges"
const val IS_NEW_BADGES_FIELD = "badge_assignments"
