/*
 * Runs the update-check step. It stores the installed version as a number, queries for an update
 * on the IO dispatcher, and gives the state an update bean only when the reported version is
 * newer. A newer version also sets the what's-new text and the first-start-after-update flag. A
 * null success clears the stored position before update. Every path, including a thrown error,
 * marks the update step done and asks the presenter to process the current step.
 */
package com.elberex.authorization.screens.splash

import com.elberex.commonresources.versionMoreThen
import com.elberex.core.data.beans.UpdateApkBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Проверка обновления приложения
 */
internal class SplashPresenterLoadUpdateClosure(
    private val presenter: SplashPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(presenter) {
            try {
                val currentVersion = interactor.getCurrentVersion()
                // For example, "2.3.1b" becomes "2.3.1", and then "231" on the next line.
                val currentVersionIntWithoutLetter = currentVersion.replace("[A-z]".toRegex(), "")
                // toInt throws if anything other than digits remains, and the catch below treats
                // that as no update.
                val currentVersionInt = currentVersionIntWithoutLetter.replace(".", "").toInt()
                store.setInt("last_version_before_update", currentVersionInt)
                val result = withContext(Dispatchers.IO) { interactor.checkUpdate() }
                val parsedResult = (result.success?.let {
                    // A missing version is compared as "0".
                    if ((it.version ?: "0").versionMoreThen(currentVersionIntWithoutLetter)) {
                        whatsNewController.setWhatsNewText(it.image, it.description)
                        authStorage.setFirstStartAfterUpdate(true)
                    }
                    // A bean is built for any success, newer or not, and is filtered again below.
                    UpdateApkBean(it)
                })
                if (parsedResult == null) {
                    restartStore.clearCurrentPositionBeforeUpdate()
                }
                // only an update newer than the installed version counts
                state.updateDone(parsedResult?.takeIf {
                    (it.version ?: "0").versionMoreThen(currentVersionIntWithoutLetter)
                });
                processCurrentStep()
            } catch (error: Throwable) {
                // Failure still ends the step with no update, so the flow is not stuck on
                // LOAD_UPDATE.
                state.updateDone(null);
                processCurrentStep()
            }
        }
    }
}
