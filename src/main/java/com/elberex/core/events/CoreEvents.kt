/*
 * Groups the event types fired on the app event bus; most carry no data and are matched by class
 * alone. SyncError and SyncSuccess extend SyncDone, so a listener testing for SyncDone receives
 * both.
 */
package com.elberex.core.events

class CoreEvents {
    class Logout : AppEvent {
        var deeplink: String? = null
        var isUserAction: Boolean = false
            private set

        /**
         * Each constructor sets at most one field: Logout(true) leaves deeplink null, and
         * Logout("x") leaves isUserAction false.
         */
        constructor() {}

        constructor(isUserAction: Boolean) {
            this.isUserAction = isUserAction
        }

        constructor(deeplink: String) {
            this.deeplink = deeplink
        }

    }

    class ToAnotherCompany(val deeplink: String, val isExternalLink: Boolean) : AppEvent()
    class Login : AppEvent()
    class Maintenance : AppEvent()
    class DataDrop : AppEvent()
    class LocaleChanged : AppEvent()
    class ApplicationOpened : AppEvent()
    class ApplicationResumed : AppEvent()
    class ApplicationClosed : AppEvent()
    class UpdateDrawer: AppEvent()
    class ShowBlockingMessage : AppEvent()
    class RestartNeededWithDialog : AppEvent()
    class RestartNeeded : AppEvent()
    class ManagerAccessDenied : AppEvent()
    class UserIsNotManager: AppEvent()
    class ManagerDoesNotHaveInferior: AppEvent()
    class CompanyDisabled : AppEvent()
    class OutOfMemory : AppEvent()
    class IsRemoveOrder : AppEvent()
    class NeedUpdate : AppEvent()

    open class SyncDone: AppEvent()
    class SyncError : SyncDone()
    class SyncSuccess: SyncDone()
    open class IsNewChanged(moduleId: Int?) : AppEvent() {
        /**
         * A null argument is stored as -1, so IsNewChanged(null).moduleId reads -1 and the
         * property is never null.
         */
        val moduleId: Int = moduleId ?: -1
    }

    /**
     * After its first arrival the bus drops further AccessCodeNeeded events until
     * AccessCodeEntered or AccessCodeScreenExit is fired.
     */
    class AccessCodeNeeded(val errorLog : Any): AppEvent()
    class AccessCodeEntered(): AppEvent()
    class AccessCodeScreenExit(): AppEvent()

    class ProfileChanged : AppEvent()

    class PhoneStateChangedEvent(val state : State) : AppEvent () {
        enum class State {
            IDLE,
            RINGING;
        }
    }

    class AuthAccessBlockedByIpEvent: AppEvent()
    class NeedUpdateApplication: AppEvent()
    class FinishUpdateApplication: AppEvent()
}
