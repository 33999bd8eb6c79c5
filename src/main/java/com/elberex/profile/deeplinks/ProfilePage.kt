/*
 * Profile pages; in URLs, INFO is the parent of FAVORITES and DOWNLOADS.
 */
package com.elberex.profile.deeplinks

enum class ProfilePage {
    INFO, FAVORITES, DOWNLOADS
}
