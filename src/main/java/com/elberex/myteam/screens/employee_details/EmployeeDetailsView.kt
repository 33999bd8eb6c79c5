/*
 * Shows the employee details screen on top of the shared profile base view and passes user actions
 * (the favorite toggle, the floating action button, reward taps) on to the presenter. The
 * presenter updates the screen through the public show, hide and set methods: placeholder or
 * content, empty state, the last-active hint, favorite state and the group path sheet. The
 * favorite control depends on isTablet. Phones use a menu item, and tablets use an inline text
 * view inside a container. The menu item reference exists only after prepareMenu runs, so favorite
 * updates sent earlier have no effect on phones.
 */
package com.elberex.myteam.screens.employee_details

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.moduleTitle
import com.elberex.core.screens.profile.BaseProfileMainAndroidView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton

import javax.inject.Inject

class EmployeeDetailsView @Inject constructor(
    networkDialogWrapper: NetworkDialogWrapper,
    deepLinkHandler: DeepLinkHandler,
    timeHandler: ElberexTimeHandler,
    profileKeys: ProfileKeys,
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : BaseProfileMainAndroidView<MyTeamAndroidRouter, MyTeamMainInteractor, EmployeeDetailsArgument, EmployeeDetailsView, EmployeeDetailsPresenter>(
    "MODULE_KEY_MY_TEAM",
    networkDialogWrapper,
    deepLinkHandler,
    timeHandler,
    profileKeys,
    isTablet,
    configurationManager
) {
    /**
     * Set in bindView. setLastActive and hideLastActive must not run before bindView, or reading
     * this lateinit field throws.
     */
    private lateinit var hint: TextView
    /**
     * Fetched once from the application assembly in init, not passed in through the injected
     * constructor.
     */
    private val hapticsService: HapticsService

    /**
     * Looked up in root on first use. It is nullable because findViewById may find nothing, and
     * every use skips its work when it is null.
     */
    private val favoritesView: TextView? by lazy {
        root.findViewById<TextView>(R.id.favorite)
    }
    private val favoritesContainer: LinearLayout? by lazy {
        root.findViewById<LinearLayout>(com.elberex.core.R.id.favorite_container)
    }

    /**
     * Stays null until prepareMenu runs. All callers use safe calls, so icon or visibility changes
     * made before then are dropped.
     */
    private var favoriteMenuItem: MenuItem? = null

    init {
        hapticsService = BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)
    }

    override fun getMenuResourceId() = R.menu.menu_employee_details

    /**
     * Reads the old item's visibility before replacing the reference, so the state set by
     * showFavoriteBar or hideFavoriteBar survives menu recreation. On the very first menu the item
     * starts hidden.
     */
    override fun prepareMenu(menu: Menu) {
        // The recreated menu item keeps the visibility of the previous one
        val visible = favoriteMenuItem?.isVisible ?: false
        favoriteMenuItem = menu.findItem(R.id.myteam_favorite)
        favoriteMenuItem?.isVisible = visible
    }

    override fun getLayoutId() = R.layout.screen_employee_user_profile

    /**
     * The favorite item also fires haptics on root. Every item, favorite included, still goes to
     * the base handler, and its result is returned.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.myteam_favorite -> {
                presenter.onFavoriteClick()
                hapticsService.trigger(root)
            }
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        hint = view.findViewById(R.id.hint)

        root.findViewById<FloatingActionButton>(R.id.actions).setOnClickListener {
            presenter.onFabClick()
        }

        // Only tablets give the inline favorite view a tint and a click handler. On phones the
        // menu item does the toggling instead.
        if (isTablet) {
            with(favoritesView) {
                if (this == null) return@with
                TextViewCompat.setCompoundDrawableTintList(
                    this,
                    ContextCompat.getColorStateList(context, R.color.selector_favorite_toggle_disable)
                )

                // Haptic feedback fires on the tapped view before the presenter handles the
                // toggle.
                setOnClickListener {
                    hapticsService.trigger(it)
                    presenter.onFavoriteClick()
                }
            }
        }
    }

    /**
     * The placeholder and the content view are shown one at a time. fadeInProgress and
     * fadeOutProgress reuse this pair as the loading indicator.
     */
    override fun showPlaceholder() {
        root.findViewById<View>(R.id.employee_placeholder).visibility = View.VISIBLE
        root.findViewById<View>(R.id.screen_employee_details_new).visibility = View.GONE
    }

    override fun hidePlaceholder() {
        root.findViewById<View>(R.id.employee_placeholder).visibility = View.GONE
        root.findViewById<View>(R.id.screen_employee_details_new).visibility = View.VISIBLE
    }

    override fun showRewardDetails(reward: Reward) {
        presenter.showRewardDetails(reward)
    }

    /**
     * Swiping is turned off on tablets and on for phones.
     */
    override fun isSwipeEnabled() = !isTablet

    fun showConnectionError() {
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Tablets show the module title, while phones show the screen's own title.
     */
    override fun getTitle(): String {
        return if (isTablet)
            moduleTitle
        else
            context.getString(R.string.myteam_user_trainings_title)
    }

    /**
     * Also hides the placeholder, so the empty state is not covered by the loading view.
     */
    fun showEmptyView() {
        root.findViewById<View>(R.id.container)?.visibility = View.GONE
        root.findViewById<View>(R.id.empty_employee)?.visibility = View.VISIBLE
        hidePlaceholder()
    }

    fun hideEmptyView() {
        root.findViewById<View>(R.id.container)?.visibility = View.VISIBLE
        root.findViewById<View>(R.id.empty_employee)?.visibility = View.GONE
    }

    fun hideFab() {
        root.findViewById<FloatingActionButton>(R.id.actions).hide()
    }

    /**
     * The FAB stays hidden while the empty view is visible, so calling showFab after showEmptyView
     * does nothing until hideEmptyView runs.
     */
    fun showFab() {
        if (root.findViewById<View>(R.id.empty_employee)?.visibility != View.VISIBLE) {
            root.findViewById<FloatingActionButton>(R.id.actions).show()
        }
    }

    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    /**
     * The same timestamp goes to both the date and the time formatters, which fill the format
     * string's two placeholders in that order.
     */
    fun setLastActive(time: Long) {
        with(hint) {
            visibility = View.VISIBLE
            text = String.format(
                this@EmployeeDetailsView.context.string(R.string.common_last_active_s_at_s_text),
                timeHandler.getFormattedDate(time),
                timeHandler.getFormattedTime(time)
            )
            visibility = View.VISIBLE
        }
    }

    fun hideLastActive() {
        hint.visibility = View.GONE
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    /**
     * Tints the menu icon with the active color and marks the inline view as selected, which lets
     * the selector tint set in bindView pick the active look.
     */
    fun setIsFavoriteActive() {
        favoriteMenuItem?.icon = tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)

        with(favoritesView) {
            if (this == null) return@with
            isSelected = true
            text = context.string(R.string.common_in_favorites_text)
        }
    }

    /**
     * Unlike the active path, this calls invalidateOptionsMenu, so prepareMenu runs again and
     * fetches a new item that keeps the current visibility.
     */
    fun setIsFavoriteInactive() {
        with(favoritesView) {
            if (this == null) return@with
            isSelected = false
            text = context.string(R.string.common_add_to_favorites_button)
        }
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }

    /**
     * Tablets hide the whole inline container, while phones hide only the menu item, whose
     * visibility prepareMenu carries over.
     */
    fun hideFavoriteBar() {
        if (isTablet) {
            favoritesContainer?.visibility = View.GONE
        } else {
            favoriteMenuItem?.isVisible = false
        }
    }

    fun showFavoriteBar() {
        if (isTablet) {
            favoritesContainer?.visibility = View.VISIBLE
        } else {
            favoriteMenuItem?.isVisible = true
        }
    }

    /**
     * path.first holds the leading part and path.second the final part, which is drawn in the
     * secondary color. For example, ("A/B/", "C") shows "A/B/C" with both slashes dimmed and "C"
     * colored.
     */
    fun showOnGroupClickDialog(path: Pair<String, String>) {
        val dialog = BottomSheetDialog(context, com.elberex.core.R.style.BottomSheetDialogRound)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_group_path, root as ViewGroup, false)

        val closeButton: View? = view.findViewById(R.id.close_btn)
        val isFullPathShown = path.second.isEmpty()
        val tvPath = view.findViewById<TextView>(R.id.path)
        val subPath = SpannableString(path.first)
        val mainPath = SpannableString(path.second)
        if (isFullPathShown) {
            // path.first contains whole path. No need to highlight slash symbols
            subPath.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, com.elberex.learning_programs.R.color.secondary)),
                0,
                path.first.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvPath.append(subPath)
        } else {
            // Each '/' gets its own one-character span. In "A/B/" the spans cover indexes 1 to 2
            // and 3 to 4.
            path.first.forEachIndexed { index: Int, c: Char ->
                if (c == '/') {
                    subPath.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, com.elberex.learning_programs.R.color.blackTransparent50)),
                        index,
                        index + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            mainPath.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, com.elberex.learning_programs.R.color.secondary)),
                0,
                path.second.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvPath.append(subPath)
            tvPath.append(mainPath)
        }

        dialog.setContentView(view)

        // After setContentView the view's parent is the sheet container, so this lookup must come
        // after that call.
        val dialogBehavior = BottomSheetBehavior.from(view.parent as View)

        // The peek height is set on show, when the view has been measured, so the sheet opens
        // showing its full content height.
        dialog.setOnShowListener {
            dialogBehavior.peekHeight = view.height
        }

        closeButton?.setOnClickListener { dialog.dismiss() }
        dialog.show()

        // Runs after show so the dialog window exists. On tablets it sets a fixed width from a
        // dimension resource and a full-height layout.
        if (isTablet) {
            dialog.window?.setLayout(dialog.context.resources.getDimension(
                com.elberex.core.R.dimen.tablet_small_dialog_width).toInt(),
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
}
