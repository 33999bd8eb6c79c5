/*
 * Classifies My Team deep links into screen codes and pulls a user id out of the link text.
 */
package com.elberex.myteam

class MyTeamDeeplinkParser() {

    companion object {
        const val TAB_USERS = "TAB_USERS"
        const val TAB_MATERIALS = "TAB_MATERIALS"
        const val EMPLOYEE_BADGES = "EMPLOYEE_BADGES"
        const val PATTERN_SLUG = "([-\\w-]+)"
        const val PATTERN_HOST = "(.+)://([-\\w.]+)/([0-9]+)"
        const val PATTERN_USERS = PATTERN_HOST + "/my-team/users"
        const val PATTERN_MATERIALS = PATTERN_HOST + "/my-team/materials"
        const val PATTERN_EMPLOYEE_BADGES = PATTERN_HOST + "/my-team/employee/([0-9]+)-([0-9]+)-" + PATTERN_SLUG + "/badges"
    }

    /**
     * The first pattern found anywhere in the link wins, checked in the order materials, users,
     * badges; a link matching none yields an empty string.
     */
    fun getScreenCode(link: String): String {
        return when {
            Regex(PATTERN_MATERIALS).containsMatchIn(link) -> TAB_MATERIALS
            Regex(PATTERN_USERS).containsMatchIn(link) -> TAB_USERS
            Regex(PATTERN_EMPLOYEE_BADGES).containsMatchIn(link) -> EMPLOYEE_BADGES
            else -> ""
        }
    }

    /**
     * Takes the first hyphen-digits-hyphen run: for a path ending
     * my-team/employee/12-34-name/badges the match is -34-, because 12 has no leading hyphen, so
     * 34 is returned.
     */
    fun getUserId(link: String): Int {
        val matchGroupValue = Regex("-(\\d+)-").find(link, 0)?.value
                ?.replace("-", "")
        return parseIntSafe(matchGroupValue)
    }

    /**
     * Null input, or text that does not fit an Int such as an overflowing digit run, gives 0.
     */
    private fun parseIntSafe(value: String?): Int {
        return try {
            value?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }
    }
}
