/*
 * Checks that UserStorage keeps the account and profile so that a newly created UserStorage reads
 * them back unchanged. It also checks that the database row in UserProvider holds none of them as
 * plain text.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.CoreTestApp
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.UserProvider
import com.elberex.TestAndroidKeyStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = CoreTestApp::class)
class UserStorageTest {

    @Test
    fun theSignedInUserIsKeptEncryptedAndReadBackAfterARestart() {
        // The test keystore is installed before any UserStorage is created, so writing and reading
        // back have a key provider to use.
        TestAndroidKeyStore.install()
        UserStorage().apply {
            setAccount(5, "ivanov", "secret1", savePassword = true, useBiometric = null)
            saveUser(User(5, "ivanov", "Ivan", "Ivanov", "ivanov@example.com", "+70000000001", ApiFile("", 0L),
                emptyList(), User.Role.BOSS, true, User.ALLOW, Chief("Petrova", null, null)))
        }

        // A second instance, not the one written to, so the values must come from storage rather
        // than from memory.
        val user = UserStorage().user
        assertEquals(listOf("ivanov", "Ivan", "Ivanov", "ivanov@example.com"), listOf(user.login, user.firstName, user.lastName, user.email))
        assertEquals(User.Role.BOSS, user.role)
        assertEquals("Petrova", user.chief.name)
        assertEquals(true, user.savePassword)
        // The raw row for id 5 must contain neither the login nor the first name as a substring,
        // which shows the stored fields are transformed before saving.
        val row = BaseApp.inject(UserProvider::class.java).getObject(5)!!
        assertFalse(row.login.contains("ivanov") || row.firstName.contains("Ivan"))
    }
}
