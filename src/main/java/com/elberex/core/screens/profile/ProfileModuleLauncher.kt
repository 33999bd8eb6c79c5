/*
 * Entry points for opening the profile, downloads and favorites screens.
 */
package com.elberex.core.screens.profile

interface ProfileModuleLauncher {

    fun startProfile()

    fun startDownloadsScreen()

    fun startFavoriteScreen()

}
