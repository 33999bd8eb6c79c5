/*
 * Holds the splash screen's progress flags and any update found, and works out from them which
 * step the screen should run next. The step closures call the setters as their work finishes.
 * getNextStep reads the flags in a fixed priority order and records the result as the current
 * step.
 */
package com.elberex.authorization.screens.splash

import com.elberex.core.data.beans.UpdateApkBean

/**
 * Класс, с которого начинается изменение состояния экрана.
 */
class SplashPresenterState {
    enum class Steps {
        DO_NOTHING,
        GET_CONFIG,
        LOGIN,
        LOAD_DATA,
        LOAD_UPDATE,
        DONE
    }
    private var isUserDataValid = false
    private var isSyncDone = false
    private var isUpdateDone = false
    private var isMaintenance = false
    private var hasConfig = false
    private var shouldStopSync = false
    private var hasErrorsOnSync = false
    private var isProgressShowed = false
    private var update: UpdateApkBean? = null
    private var applicationRestartNeeded = false
    private var currentStep: Steps = Steps.DO_NOTHING

    fun setApplicationRestartNeeded(isRestartNeeded: Boolean) {
        applicationRestartNeeded = isRestartNeeded
    }

    fun setConfigPresence(isConfigPresent: Boolean) {
        hasConfig = isConfigPresent
    }

    fun setUserDataValid(isValid: Boolean) {
        isUserDataValid = isValid
    }

    fun setMaintenance(isInMaintenance: Boolean) {
        isMaintenance = isInMaintenance
    }

    fun progressShowed() {
        isProgressShowed = true
    }

    fun onErrorsInSync() {
        hasErrorsOnSync = true
    }

    fun syncDone() {
        isSyncDone = true
    }

    /**
     * When true, a finished sync leads to DO_NOTHING instead of LOAD_UPDATE.
     */
    fun setShouldStopSync(isConfigNeeded: Boolean) {
        shouldStopSync = isConfigNeeded
    }

    /**
     * Marks the step done even when the bean is null, so null means the check finished with no
     * update.
     */
    fun updateDone(updateApkBean: UpdateApkBean?) {
        isUpdateDone = true
        update = updateApkBean
    }

    fun isProgressShowed(): Boolean {
        return isProgressShowed
    }

    fun isUpdatePresent(): Boolean {
        return update != null
    }

    fun getUpdate(): UpdateApkBean? {
        return update
    }

    /**
     * A needed restart overrides everything, and a finished update comes next. With a config and
     * valid user data, the order is LOAD_DATA, then LOAD_UPDATE after syncDone, then DONE after
     * updateDone. Without a config, the result is DO_NOTHING during maintenance and GET_CONFIG
     * otherwise.
     */
    fun getNextStep(): Steps {
        val result: Steps = when {
            applicationRestartNeeded -> Steps.DO_NOTHING
            isUpdateDone -> Steps.DONE
            hasConfig -> when {
                isUserDataValid -> when {
                    isSyncDone -> when {
                        shouldStopSync -> Steps.DO_NOTHING
                        else -> Steps.LOAD_UPDATE
                    }
                    else -> Steps.LOAD_DATA
                }
                else -> Steps.LOGIN
            }
            isMaintenance -> Steps.DO_NOTHING
            else -> Steps.GET_CONFIG
        }
        currentStep = result
        return result
    }
}
