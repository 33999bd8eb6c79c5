/*
 * Supplies data and actions to the profile settings screen: user name and avatar, the total size
 * of downloaded content, avatar upload, and the biometric flag of the last account. User info
 * comes back as a stream that first carries the stored user and then, if the profile request
 * succeeds, the server copy. The download size is worked out from training and learning-program
 * download lists read when the Single is subscribed. Avatar and biometric changes are written back
 * by rebuilding the stored User or account with one field changed.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.online
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserAccount
import com.elberex.core.data.user.UserAccountManager
import com.elberex.core.data.user.UserStorage
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class ProfileSettingsInteractor @Inject constructor(
    private val storage: UserStorage,
    private val contextService: IProfileInteractorContextService,
    private val profileApi: ProfileApiService,
    private val userStorage: UserStorage
) : Interactor() {

    /**
     * These three come from the application assembly in init, not from the constructor.
     */
    private val learnTrainingProvider: TrainingProvider
    private val learningProgramsProvider: LearningProgramsProvider
    private val accountManager: UserAccountManager

    init {
        learnTrainingProvider = BaseApp.getApplication().assembly.getInstance(TrainingProvider::class.java)
        learningProgramsProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsProvider::class.java)
        accountManager = BaseApp.getApplication().assembly.getInstance(UserAccountManager::class.java)
    }

    fun isOnline(): Boolean {
        return contextService.isOnline
    }

    fun getUserAvatar(): String {
        // A missing avatar url gives an empty string.
        return storage.user.avatar.url ?: ""
    }

    fun getAvatar(url: String): Single<String> {
        return contextService
            .loadFile(url)
            .online()
    }

    fun getUserInfo(): Observable<UserInfo> {
        // emits the locally stored user first, then the remote one if it loads
        return Observable.create<UserInfo> { emitter: ObservableEmitter<UserInfo> ->
            val user = storage.user
            // The stored user is emitted right away, with the name written as last name, a space,
            // then first name.
            emitter.onNext(
                UserInfo(
                    Image(user.avatar),
                    user.lastName + " " + user.firstName,
                    user.login
                )
            )

            profileApi.getUserInfo()
                .map { profile ->
                    UserInfo(
                        Image(profile.success.avatar),
                        profile.success.lastname + " " + profile.success.firstname,
                        profile.success.login
                    )
                }
                .observeOn(Schedulers.io())
                .subscribe(BiConsumer { userInfo: UserInfo?, throwable: Throwable? ->
                    userInfo?.run {
                        emitter.onNext(userInfo)
                    }
                    emitter.onComplete()
                })

        }
    }

    fun getDownloadSize(): Single<Long> {
        return Single.create { emitter: SingleEmitter<Long> ->

            val collectedDownloadables: MutableMap<String, Downloadable> = mutableMapOf()

            val learnDownloadablesFull = learnTrainingProvider.getQualityDownloadsList()
            val learnDownloads = learnDownloadablesFull.mapNotNull { it.downloadable }

            val learningProgramsFull = learningProgramsProvider.getDownloadList()
            val allToDelete: List<LearningProgram> = learningProgramsFull
            val learningProgramQualities = allToDelete.mapNotNull {
                // Recalculated first so the downloadable read on the next line matches the
                // program's current state.
                it.recalculateDownloadable()
                it.downloadable
            }

            val allKnownDownloads = learnDownloads + learningProgramQualities

            // only the first downloaded quality of each item is counted; files are deduplicated by url
            allKnownDownloads.forEach { qualityDownloadable ->
                for (quality in qualityDownloadable.qualities) {
                    // Qualities are checked in list order; the first one found downloaded is the
                    // only one counted for that item.
                    val downloadable = qualityDownloadable.getForQuality(quality)
                    if (contextService.isDownloaded(downloadable)) {
                        DownloadableUtils.collectDownloadables(downloadable).mapNotNull {
                            // Files with a null url are dropped, and putAll keeps one entry per
                            // url, so a file shared by several items counts once.
                            it.url?.to(it)
                        }.toMap()
                            .let {
                                collectedDownloadables.putAll(it)
                            }
                        break
                    }
                }
            }

            // Sums the sizes of the unique files; two items sharing a 10-byte file, plus a 5-byte
            // file of their own, give 15. If nothing is downloaded, the result is 0.
            emitter.onSuccess(collectedDownloadables.entries.fold(initial = 0L) { acc: Long, (_, downloadable) ->
                acc + downloadable.size
            })
        }
    }

    fun updateAvatar(path: String): Single<ChangeProfileResponse> {
        // Sends no value for the first field and the picked image as Base64, with the request
        // subscribed on the io scheduler.
        return profileApi.changeProfile(null, contextService.convertImageToBase64(path))
            .subscribeOn(Schedulers.io())
    }

    fun updateDrawer() {
        contextService.updateNavigationDrawer()
    }

    fun saveNewUserAvatar(avatar: ApiFile) {
        val user = userStorage.user
        // Every field of the stored user is copied unchanged except the avatar.
        userStorage.saveUser(
            User(
                user.id,
                user.login,
                user.firstName,
                user.lastName,
                user.email,
                user.phone,
                avatar,
                user.groups,
                user.role,
                user.isEmailVerified,
                user.allowSkipMaterials,
                user.chief
            )
        )
    }

    fun getLastAccount(): UserAccount {
        return accountManager.lastAccount
    }

    fun setUserAccountBiometricUsage(value: Boolean?) {
        val account = getLastAccount()
        // Saves the last account again with its existing id, login, password and checkbox state;
        // only the biometric value, which may be null, changes.
        accountManager.saveAccount(
            account.id,
            account.login,
            account.password,
            account.isSavePasswordCheckBox,
            value
        )
    }


}
