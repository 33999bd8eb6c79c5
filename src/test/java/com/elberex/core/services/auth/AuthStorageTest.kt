/*
 * Checks that values written through AuthStorage and LicenseStorage are read back by new stores
 * over the same preferences file, as after an app restart. Every read goes through a fresh
 * AndroidKeyValueStore from restartedStore(), so a value seen there did not come from the object
 * that wrote it. The deletion calls then reset the settings date and both licence flags. The
 * second test signs in against the stub server and refreshes the token through AuthInteractor. It
 * then checks that the stored token changed and that the server accepts it.
 */
package com.elberex.core.services.auth

import com.elberex.core.CORE_STUB_URL
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.services.AndroidKeyValueStore
import com.elberex.core.signIn
import com.elberex.stubserver.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class AuthStorageTest {

    /** A fresh store over the same preferences file, as after an app restart. */
    private fun restartedStore() = AndroidKeyValueStore(BaseApp.getApplication())

    @Test
    fun sessionLicenceAndSettingsSurviveARestartUntilSignOutClearsThem() {
        // The writes go through one store and the reads below go through others, so each setter
        // must reach the shared preferences rather than stay in this AuthStorage object.
        AuthStorage(restartedStore()).apply {
            accessToken = "a1"
            refreshToken = "r1"
            currentCompanyId = 7
            settingsUpdatedAt = 1_700_000_000L
        }
        LicenseStorage(restartedStore()).apply {
            setLicenseAccepted()
            setIsAccessCodeNeeded(true)
        }

        val auth = AuthStorage(restartedStore())
        val licence = LicenseStorage(restartedStore())
        assertEquals(listOf("a1", "r1"), listOf(auth.accessToken, auth.refreshToken))
        assertEquals(7, auth.currentCompanyId)
        assertEquals(1_700_000_000L, auth.settingsUpdatedAt)
        assertTrue(licence.isLicenseAccepted && licence.isAccessCodeNeeded)

        // Sign-out: the settings date is the one AuthStorage keeps; the licence must be accepted again.
        UserSettingsStorage(restartedStore()).deleteSettings()
        licence.deleteConfig()
        // deleteSettings runs on a UserSettingsStorage, yet AuthStorage now reads 0 instead of
        // 1_700_000_000, so both reach the same stored date.
        assertEquals(0L, AuthStorage(restartedStore()).settingsUpdatedAt)
        assertFalse(LicenseStorage(restartedStore()).isLicenseAccepted)
        assertFalse(LicenseStorage(restartedStore()).isAccessCodeNeeded)
    }

    @Test
    fun refreshStoresNewTokensThatTheServerAccepts() {
        // The server is started only if needed and reset, so the sign-in below sees its starting
        // state and not what an earlier test left.
        StubServer.ensureStarted()
        StubServer.reset()
        signIn("petrova", "secret2")
        val storage = BaseApp.inject(AuthStorage::class.java)
        val before = storage.accessToken

        // The refresh is given the injected storage, but the new token is read through a fresh
        // store, so it must have been written back.
        BaseApp.inject(AuthInteractor::class.java).refreshToken(storage)

        val stored = AuthStorage(restartedStore())
        assertNotEquals(before, stored.accessToken)
        // A plain OkHttp call with the stored token as a Bearer header shows that the server
        // accepts it; only a "success" key in the body is checked.
        val answer = OkHttpClient().newCall(Request.Builder().url(CORE_STUB_URL + "is-new")
            .header("Authorization", "Bearer " + stored.accessToken).build()).execute()
        assertTrue(answer.body!!.string().contains("\"success\""))
    }
}
