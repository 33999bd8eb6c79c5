/*
 * Drives the profile home screen for the "MODULE_KEY_PROFILE" module: it binds the profile layout,
 * forwards sync, message and menu clicks to the presenter, and exposes show/hide methods the
 * presenter calls to update the screen. The four lateinit views are assigned in bindView, so every
 * visibility method needs bindView to have run first. The message badge is rendered as an image
 * into menuMessagesDrawable, and prepareMenu then puts that image on the messages item. Haptics
 * and toasts both target the base class's root view.
 */
package com.elberex.profile.screens.profile

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.TextView

import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.getModuleTitle
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ProfileKeys
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.BaseProfileMainAndroidView
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.ViewUtils
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.R

import javax.inject.Inject

class UserProfileMainView @Inject constructor(
        networkDialogWrapper: NetworkDialogWrapper,
        deepLinkHandler: DeepLinkHandler,
        timeHandler: ElberexTimeHandler,
        profileKeys: ProfileKeys,
        @IsTablet isTablet: Boolean,
        configurationManager: ConfigurationManager): BaseProfileMainAndroidView<ProfileAndroidRouter, ProfileMainInteractor, ProfileMainArguments, UserProfileMainView, ProfileMainPresenter>
    ("MODULE_KEY_PROFILE", networkDialogWrapper, deepLinkHandler, timeHandler, profileKeys, isTablet, configurationManager) {

    /**
     * Assigned only in bindView; reading any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profileView: View
    private lateinit var hint: TextView
    private lateinit var syncErrorView: View
    private val hapticsService: HapticsService

    init {
        // Resolved from the application assembly when the view is constructed, not through the
        // injected constructor.
        hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    }

    override fun isSwipeEnabled(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.screen_profile
    }

    override fun bindView(view: View) {
        super.bindView(view)
        profileView = view.findViewById(R.id.profile_root)
        hint = view.findViewById(R.id.hint)
        syncErrorView = view.findViewById(R.id.sync_error)
        // Each tap starts a sync and a new one-turn spin, even if an earlier spin is still
        // running.
        view.findViewById<View>(R.id.sync_image).setOnClickListener { v ->
            presenter.onSyncClick()
            // spin the sync icon around its center
            val rotateAnimation = RotateAnimation(0f, 360f, v.width / 2f, v.height / 2f)
            // 1500 ms for one 360 degree turn; a 48 px icon pivots at (24, 24).
            rotateAnimation.duration = 1500
            v.startAnimation(rotateAnimation)
        }
    }

    override fun getMenuResourceId(): Int = R.menu.menu_profile

    override fun prepareMenu(menu: Menu) {
        val item = menu.findItem(R.id.messages)
        // The item stays in the menu but is shown only when the presenter reports messages as
        // available.
        item?.isVisible = presenter.isMessagesAvailable
        val messages = menuMessagesDrawable
        // Until setNewMessagesCount has produced a badge image, the item keeps the icon from the
        // menu resource.
        if (messages != null && item != null) {
            item.icon = messages
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.messages) {
            presenter.onMessagesClick()
        }
        // Super still runs after the messages click, so base handling of the item is not skipped.
        return super.onMenuItemSelected(menuItem)
    }

    override fun getTitle(): String {
        // An absent module title gives an empty title instead of null.
        return getModuleTitle() ?: ""
    }

    fun setNewMessagesCount(cartCount: Int) {
        // The badge layout is inflated with no parent and rendered to a static image, so a count
        // change needs a new inflate and render.
        val messagesCountView: View = View.inflate(context, R.layout.item_messages_badge, null)
        val badge: CounterBadge = messagesCountView.findViewById<CounterBadge>(R.id.messages_count)
        badge.setCount(cartCount)
        menuMessagesDrawable = ViewUtils.convertLayoutToImage(context, messagesCountView)
        // Invalidating the menu lets prepareMenu run again and apply the new badge image.
        invalidateOptionsMenu()
    }

    fun hideSyncError() {
        syncErrorView.visibility = View.GONE
    }

    fun showSyncError() {
        syncErrorView.visibility = View.VISIBLE
    }

    /**
     * The network and empty-widgets messages share one hint view, so this hides whichever of them
     * is showing.
     */
    fun hideErrorMessage() {
        hint.visibility = View.GONE
    }

    fun showNetworkErrorMessage() {
        hint.visibility = View.VISIBLE
        hint.text = string(hint.context, R.string.dashboard_no_internet_error_text)
    }

    fun showWidgetsEmptyMessage() {
        hint.visibility = View.VISIBLE
        hint.text = string(hint.context, R.string.dashboard_no_widgets_error_text)
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showRemovedFromFavoriteToast() {
        Notifier.notify(root, R.string.common_removed_from_favorites_alert, Notifier.Length.LONG)
    }

    fun trigger() {
        hapticsService.trigger(root)
    }


}
