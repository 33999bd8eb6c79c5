/*
 * Base class that feature routers extend. A module's arguments arrive in handleArguments, which
 * lets start queue the first navigation steps through addScreenToBuffer and then runs them in
 * order. The other methods push shared screens with forward or replace, or leave the app through
 * intents, and look up helpers in the application's assembly at call time. Intents start from the
 * current screen's activity when there is one.
 */
package com.elberex.core.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.data.Category
import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.Reward
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreen
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreenArguments
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.core.screens.certificates.certificate.CertificateArguments
import com.elberex.core.screens.certificates.certificate.CertificateWithToolbarAndroidScreen
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateAndroidScreen
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateArguments
import com.elberex.core.screens.certificates.certificate_share.ShareCertificateWithToolbarAndroidScreen
import com.elberex.core.screens.contact_support.SupportScreen
import com.elberex.core.screens.details_bottom_sheet.BottomSheetDetailsArguments
import com.elberex.core.screens.details_bottom_sheet.BottomSheetDetailsScreen
import com.elberex.core.screens.personal_data.PersonalDataScreen
import com.elberex.core.screens.personal_data.PersonalDataThanksScreen
import com.elberex.core.screens.rewards_cmn.fabs.FabsArg
import com.elberex.core.screens.rewards_cmn.fabs.FabsScreen
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.core.screens.support_chooser.MessagesModuleLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.screens.update_screen.UpdateAndroidScreen
import com.elberex.core.screens.update_screen.UpdateArguments
import com.elberex.core.view.adapters.tags.TagsArguments
import com.elberex.core.view.adapters.tags.TagsScreen
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper
import java.io.File

/**
 * Base of every feature router: builds the module's first screens from a deeplink and holds the
 * navigation every module shares (support, certificates, rewards, update, links).
 *
 * The router is taken as Router<*> because some modules pass the assembly's raw Router instance.
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseRouter(router: Router<*>) : RouterWrapper(router as Router<Screen<*, *, *, *, *>>) {

    /**
     * Navigation steps queued by [start]; handleArguments runs them in the order added.
     */
    private val screenBuffer = mutableListOf<() -> Unit>()

    /**
     * Queues the module's first screens for the deeplink, or its home screen when the deeplink is
     * null. Modules that open their screens in handleArguments leave this empty.
     */
    open fun start(deeplink: Deeplink?) {
    }

    /**
     * Meant to be called from start. A step queued at any other time is dropped by the next
     * handleArguments, which clears the buffer before calling start.
     */
    fun addScreenToBuffer(action: () -> Unit) {
        screenBuffer.add(action)
    }

    /**
     * Null arguments, or arguments without a deeplink, start the module from its home screen.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        // Clearing first drops steps left from earlier calls, so only the steps queued by this
        // start run.
        screenBuffer.clear()
        start((arguments as? ParsedData)?.deeplink)
        // Runs a copy and empties the buffer beforehand, so a step that queues another cannot
        // change the list being run, and the buffer ends up empty.
        val actions = screenBuffer.toList()
        screenBuffer.clear()
        actions.forEach { it.invoke() }
    }

    /**
     * Steps back through this module's stack until only its first screen is left.
     */
    fun goBackToCommonHome() {
        // Stops when one screen is left or when back reports that it did not step back, so the
        // loop ends even if back is refused.
        while (router.length > 1 && router.back()) {
        }
    }

    fun goToMainScreen() {
        goBackToCommonHome()
    }

    fun startBlockingMessage() {
        forward(BlockingMessageScreen::class.java)
    }

    fun startAccessNeededScreen(arguments: AccessCodeScreenArguments) {
        forward(AccessCodeScreen::class.java, arguments)
    }

    /**
     * requestLastBuild defaults to false and is passed to the update screen unchanged.
     */
    fun startUpdateScreen(updateApkBean: UpdateApkBean?, requestLastBuild: Boolean = false) {
        forward(UpdateAndroidScreen::class.java, UpdateArguments(updateApkBean, requestLastBuild))
    }

    /**
     * Hands the downloaded apk to the package installer.
     */
    fun startUpdateApk(filename: String) {
        // Either the current screen's activity or the application; for the application,
        // startActivity adds the new-task flag.
        val context = getContext()
        val file = File(filename)
        // A missing file opens nothing and reports nothing.
        if (!file.exists()) {
            return
        }
        // The authority must match a FileProvider declared for the app and the file must lie in
        // its configured paths, or getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        // The installer reads the file through a content uri, so the intent grants it read
        // permission on that uri.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, APK_MIME_TYPE)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(context, intent)
    }

    /**
     * Opens the system setting that allows this app to install packages.
     */
    fun showSecurityScreen() {
        val context = getContext()
        // From Android 8.0 the permission to install packages is granted per app, so this
        // package's setting opens; earlier versions offer only the general security settings.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.packageName))
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }
        startActivity(context, intent)
    }

    fun openLink(url: String?) {
        // A null or empty url opens nothing.
        if (url.isNullOrEmpty()) {
            return
        }
        // The handler is looked up in the application assembly on each call rather than held by
        // the router.
        BaseApp.getApplication().assembly.getInstance(OpenLinkAction::class.java).open(url)
    }

    fun makeCall(phone: String?) {
        if (phone.isNullOrEmpty()) {
            return
        }
        BaseApp.getApplication().assembly.getInstance(PhoneCallAppLauncher::class.java).start(phone)
    }

    /**
     * Support chat in the messages module.
     */
    fun startSupportScreen() {
        // Support opens through the messages module's launcher, not through a forward on this
        // router.
        BaseApp.getApplication().assembly.getInstance(MessagesModuleLauncher::class.java).startSupport()
    }

    /**
     * Support contacts: phone, mail, faq, chat and telegram as configured.
     */
    fun startSupportContactsScreen() {
        forward(SupportScreen::class.java)
    }

    fun startContactsScreen() {
        startSupportContactsScreen()
    }

    fun startCertificateScreen(certificate: Certificate, isTablet: Boolean) {
        // Tablets get the screen variant that has its own toolbar.
        if (isTablet) {
            forward(CertificateWithToolbarAndroidScreen::class.java, CertificateArguments(certificate))
        } else {
            forward(CertificateAndroidScreen::class.java, CertificateArguments(certificate))
        }
    }

    fun startCertificateShareScreen(certificate: Certificate) {
        forward(ShareCertificateAndroidScreen::class.java, ShareCertificateArguments(certificate))
    }

    fun startCertificateWithToolbarShareScreen(certificate: Certificate) {
        forward(ShareCertificateWithToolbarAndroidScreen::class.java, ShareCertificateArguments(certificate))
    }

    fun startPersonalDataScreen() {
        forward(PersonalDataScreen::class.java)
    }

    /**
     * Replaces the personal data form, so back does not return to the sent form.
     */
    fun startPersonalDataThanksScreen() {
        // The form is replaced only when it is on top; from any other screen the thanks screen is
        // pushed.
        if (getCurrentScreen() is PersonalDataScreen) {
            replace(PersonalDataThanksScreen::class.java)
        } else {
            forward(PersonalDataThanksScreen::class.java)
        }
    }

    fun startFabsScreen(userId: Int, managerId: Int?) {
        forward(FabsScreen::class.java, FabsArg(userId, managerId))
    }

    fun startRewardsCategoryScreen(isBoss: Boolean, details: Int, category: Category?, userId: Int?, managerId: Int?) {
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(isBoss, details, category, userId, managerId)
        )
    }

    fun startRewardDetailsScreen(rewardData: Reward, isBoss: Boolean, screenType: Int, userId: Int?, managerId: Int?) {
        forward(
            RewardDetailsScreen::class.java,
            RewardDetailsArguments(rewardData, isBoss, screenType, userId, null, managerId)
        )
    }

    /**
     * Reward details known only by badge id; the screen loads the reward itself.
     */
    fun startRewardDetailizationScreen(badgeId: Int, managerId: Int?) {
        // Builds the arguments from the badge id alone, whereas startRewardDetailsScreen passes a
        // full Reward.
        forward(RewardDetailsScreen::class.java, RewardDetailsArguments(badgeId, managerId))
    }

    fun startFullImageScreen(image: Image) {
        forward(FullImageScreen::class.java, FullScreenImageArguments(image))
    }

    fun startBottomSheetDescription(title: String, description: String) {
        forward(BottomSheetDetailsScreen::class.java, BottomSheetDetailsArguments(title, description))
    }

    fun startTagsScreen(title: String?, items: List<ComponentData>, listener: (ComponentData) -> Unit) {
        forward(TagsScreen::class.java, TagsArguments(title, items, listener))
    }

    /**
     * The current screen's activity, or the application when no screen is shown.
     */
    private fun getContext(): Context =
        getCurrentScreen()?.getView()?.activity ?: BaseApp.getApplication()

    private fun startActivity(context: Context, intent: Intent) {
        // Starting an activity from a context that is not an activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            // Failures such as no app handling the intent are only printed, and the user stays on
            // the current screen.
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * MIME type that routes the intent to the package installer.
         */
        private const val APK_MIME_TYPE = "application/vnd.android.package-archive"
    }
}
