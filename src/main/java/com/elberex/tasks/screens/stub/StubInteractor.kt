/*
 * Reads the signed-in user's personal-data status, comment and availability from the stored
 * profile. Each public call looks up the user id from UserStorage and loads the profile again,
 * with nothing cached between calls.
 */
package com.elberex.tasks.screens.stub

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.screens.types.base.interactor.Interactor

class StubInteractor : Interactor() {
    private val profileDataProvider: ProfileDataProvider =
        BaseApp.getApplication().getAssembly().getInstance(ProfileDataProvider::class.java)

    private val userStorage: UserStorage = BaseApp.getApplication().getAssembly()
        .getInstance(UserStorage::class.java)

    fun getPersonalDataStatus(): String {
        // Null personalData gives an empty status, which matches none of the cases in
        // StubPresenter.showed().
        return getProfileData(userStorage.getUser().id).personalData?.status ?: ""
    }

    fun getPersonalDataComment(): String {
        return getProfileData(userStorage.getUser().id).personalData?.comment
            ?: ""

    }

    private fun getProfileData(id: Int): ProfileDataBean {
        return profileDataProvider.getObject(id)
    }

    fun isAvailablePersonalData(): Boolean {
        // Only an isAvailable value of exactly 1 counts, and null personalData gives false.
        return getProfileData(userStorage.getUser().id).personalData?.isAvailable == 1
    }
}
