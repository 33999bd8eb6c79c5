/*
 * Runs the Android screen for a profile: a two-page pager for progress and data with custom tab
 * headers, a pull-to-refresh layout, a header block for rating or materials figures, and several
 * dialogs. moduleKey decides what backs the data page: "MODULE_KEY_MY_TEAM" uses the progress
 * layout with the team adapter, and "MODULE_KEY_PROFILE" uses the data layout with the main data
 * adapter. bindView must run first, because it assigns the lateinit views that every show and hide
 * method touches. The presenter pushes content in through the public methods, and taps, refreshes
 * and dialog buttons go back through presenter calls. selectedPosition is shared between the page
 * listener and showPlaceholder.
 */
package com.elberex.core.screens.profile

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.modeCenter
import com.elberex.core.string
import com.elberex.core.quantityString
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.screens.profile.dataMain.ProfileMainDataAdapter
import com.elberex.core.screens.profile.dataMyTeam.ProfileMyTeamDataAdapter
import com.elberex.core.screens.profile.progress.ProfileProgressAdapter
import com.elberex.core.screens.rewards_cmn.RewardDetailsAlert
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.screens.profile.ProfilePager
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

/**
 * VIEW and PRESENTER are bounded by each other, so each side is typed as the concrete subclass of
 * the other.
 */
abstract class BaseProfileMainAndroidView<
        ROUTER : RouterWrapper,
        INTERACTOR : BaseProfileMainInteractor,
        ARGUMENTS : ProfileMainArguments,
        VIEW : BaseProfileMainAndroidView<ROUTER, INTERACTOR, ARGUMENTS, VIEW, PRESENTER>,
        PRESENTER : BaseProfileMainPresenter<ROUTER, INTERACTOR, ARGUMENTS, PRESENTER, VIEW>
        >(
        private val moduleKey: String,
        private val networkDialogWrapper: NetworkDialogWrapper,
        protected val deepLinkHandler: DeepLinkHandler,
        protected val timeHandler: ElberexTimeHandler,
        private val profileKeys: ProfileKeys,
        @IsTablet protected val isTablet: Boolean,
        private val configurationManager: ConfigurationManager,
        ) : AndroidView<PRESENTER>() {

    companion object {
        /**
         * These positions serve both as pager item indices and as indices into tabs. They line up
         * because the progress page is the first element of the array given to ProfilePager.
         */
        const val profileProgressTabPosition = 0
        const val profileDataTabPosition = 1
    }

    /**
     * Built on first access from the presenter's module description provider; bindView attaches it
     * to the progress list.
     */
    protected val profileProgressAdapter by lazy {
        ProfileProgressAdapter(
                presenter.moduleDescriptionProvider,
                presenter,
                isTablet
        )
    }

    /**
     * The minimum section count is read from the configuration once, on first access, and stays
     * fixed for this adapter afterwards.
     */
    private val profileMyTeamDataAdapter by lazy {
        ProfileMyTeamDataAdapter(presenter, profileKeys, configurationManager.getConfiguration().getMinSectionCount())
    }
    private val profileMainDataAdapter by lazy {
        ProfileMainDataAdapter(presenter)
    }

    /**
     * Assigned in bindView only for the two known module keys, and read right after that when the
     * pager is built.
     */
    private lateinit var profileData: View

    protected val refreshLayout by lazy { root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout) }
    private val progressLayoutManager by lazy { LinearLayoutManager(activity) }

    private lateinit var userPlace: TextView
    private lateinit var userPlaceText: TextView
    private lateinit var userPoints: TextView
    private lateinit var userPointsText: TextView
    /**
     * inRaing and ratingPoints are the two tappable header blocks. Every show method for the
     * header makes them visible, and hideRating hides them.
     */
    private lateinit var inRaing: View
    private lateinit var ratingPoints: View
    private lateinit var progressPlaceHolder: View
    private lateinit var dataPlaceHolder: View
    private val tabsView: TabLayout by bind(R.id.tabs)
    /**
     * Holds the custom tab views, indexed by tab position, so that changeIsNew can reach a tab's
     * badge.
     */
    private val tabs: ArrayList<View> = ArrayList()
    private lateinit var profilePager: ProfilePager

    protected var menuMessagesDrawable: Drawable? = null
    /**
     * Updated by the page listener and read by showPlaceholder to pick which placeholder to show.
     */
    internal var selectedPosition = 0

    private var qualityChooseDialog: Dialog? = null
    /**
     * Keeps the last validation dialog so isDialogShowing can keep a second one from opening on
     * top of it.
     */
    private var alertDialog: AlertDialog? = null

    override fun getLayoutId(): Int {
        return R.layout.screen_profile_main
    }

    override fun bindView(view: View) {
        val inflater = LayoutInflater.from(container.context)
        val profilePager = view.findViewById<ViewPager>(R.id.profile_pager)
        val profileProgress = inflater.inflate(R.layout.profile_progress, container, false)
        // The team variant reuses the progress layout for its data page, so its list is found
        // under profile_progress_list further down.
        if (moduleKey == "MODULE_KEY_MY_TEAM") {
            profileData = inflater.inflate(R.layout.profile_progress, container, false)
        }
        if (moduleKey == "MODULE_KEY_PROFILE") {
            profileData = inflater.inflate(R.layout.profile_data, container, false)
        }
        // The array order sets the page positions: progress first, then data.
        this.profilePager = ProfilePager(arrayOf(profileProgress, profileData))
        profilePager.adapter = this.profilePager
        view.findViewById<TabLayout>(R.id.profile_tabs).setupWithViewPager(profilePager)

        // Swipe-to-refresh is enabled only when the subclass allows it and the app bar is fully
        // expanded. For example, an offset of -40 after a partial collapse disables it, so
        // scrolling the header back down does not start a refresh.
        view.findViewById<AppBarLayout>(R.id.user_app_bar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, i -> refreshLayout.isEnabled = isSwipeEnabled() && i == 0 })
        refreshLayout.setColorSchemeResources(R.color.refresh_color)
        // The spinner stays until the presenter calls hideRefreshing.
        refreshLayout.setOnRefreshListener {
            presenter.refresh()
        }
        //set tabs title
        root.findViewById<TabLayout>(R.id.profile_tabs).modeCenter()
        // Inflated with tabsView for layout params but not attached, since the view is set as a
        // tab's customView below.
        val progressTabView = LayoutInflater.from(root.context).inflate(R.layout.tab_custom_view_main_screen, tabsView, false)
        progressTabView.findViewById<AppCompatTextView>(R.id.tab_title).text = context.resources.getText(R.string.profile_progress_text)
        // Indexed inserts need tabs empty and filled in order, because adding at 1 on an empty
        // list throws.
        tabs.add(profileProgressTabPosition, progressTabView)
        // setupWithViewPager has already created one tab per pager page, so getTabAt finds the
        // tab, and the custom view replaces its default look.
        view.findViewById<TabLayout>(R.id.profile_tabs)
                .getTabAt(profileProgressTabPosition)
                ?.customView = tabs[profileProgressTabPosition]
        val dataTabView = LayoutInflater.from(root.context).inflate(R.layout.tab_custom_view_main_screen, tabsView, false)
        dataTabView.findViewById<AppCompatTextView>(R.id.tab_title).text = context.resources.getText(R.string.profile_data_tab)
        tabs.add(profileDataTabPosition, dataTabView)
        view.findViewById<TabLayout>(R.id.profile_tabs)
                .getTabAt(profileDataTabPosition)
                ?.customView = tabs[profileDataTabPosition]

        profilePager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // While the content is hidden, the placeholder is re-chosen so it matches the newly
            // selected page.
            override fun onPageSelected(position: Int) {
                selectedPosition = position
                val root = root.findViewById<CoordinatorLayout>(R.id.profile_root)
                if (root.isGone) {
                    showPlaceholder()
                }
            }
        })

        profileProgress.findViewById<RecyclerView>(R.id.profile_progress_list).apply {
            // Item animations are off for this list, which showProgress replaces and rebinds in
            // full.
            itemAnimator = null
            layoutManager = progressLayoutManager
            adapter = profileProgressAdapter
        }
        if (moduleKey == "MODULE_KEY_MY_TEAM") {
            profileData.findViewById<RecyclerView>(R.id.profile_progress_list).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = profileMyTeamDataAdapter
            }
        }
        if (moduleKey == "MODULE_KEY_PROFILE") {
            profileData.findViewById<RecyclerView>(R.id.profile_data_list).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = profileMainDataAdapter
            }
        }


        // The avatar falls back to the default avatar drawable when its image fails.
        root.findViewById<ElberexImageView>(R.id.user_avatar).setErrorDesc(ErrorDesc(R.drawable.ic_avatar))

        userPlace = root.findViewById(R.id.user_place)
        userPlaceText = root.findViewById(R.id.user_place_text)
        userPoints = root.findViewById(R.id.user_points)
        userPointsText = root.findViewById(R.id.user_points_text)
        inRaing = root.findViewById(R.id.in_rating)
        ratingPoints = root.findViewById(R.id.rating_points)
        progressPlaceHolder = root.findViewById(R.id.progress_placeholder)
        dataPlaceHolder = root.findViewById(R.id.data_placeholder)
    }

    /**
     * Hides the whole content and shows only the placeholder for the current page. For example,
     * with selectedPosition 1, dataPlaceHolder is shown.
     */
    open fun showPlaceholder() {
        root.findViewById<CoordinatorLayout>(R.id.profile_root).visibility = View.GONE
        if (selectedPosition == profileProgressTabPosition) {
            progressPlaceHolder.visibility = View.VISIBLE
            dataPlaceHolder.visibility = View.GONE
        } else {
            progressPlaceHolder.visibility = View.GONE
            dataPlaceHolder.visibility = View.VISIBLE
        }
    }

    open fun hidePlaceholder() {
        // The fade runs only when the content is actually hidden, so repeated calls don't replay
        // it.
        if (root.findViewById<CoordinatorLayout>(R.id.profile_root).isGone) {
            fadeIn(root.findViewById<CoordinatorLayout>(R.id.profile_root))
        }
        progressPlaceHolder.visibility = View.GONE
        dataPlaceHolder.visibility = View.GONE
    }

    fun showCurrentPage(tabId: Int) {
        root.findViewById<ViewPager>(R.id.profile_pager).setCurrentItem(tabId)
    }

    /**
     * A tap on inRaing opens the rating without an id, while ratingPoints passes the given id.
     */
    fun showRating(id: Int, place: Int, points: Int) {
        userPlace.text = activity.string(R.string.common_rating_place_text, place)
        userPlaceText.text = context.string(R.string.common_rating_in_rating_text)
        userPoints.text = points.toString()
        // points both chooses the plural form and fills the format argument, so 1 and 5 can get
        // different wording.
        userPointsText.text = context.quantityString(R.plurals.common_point_without_number_text, points, points)

        inRaing.setOnClickListener {
            presenter.onWidgetClick("rating", null, null)
        }

        ratingPoints.setOnClickListener {
            presenter.onWidgetClick("rating", id, null)
        }

        inRaing.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    fun showMaterials(percent: Int, countMaterials: Int, isOwnerProfile: Boolean = false) {
        // A percent of 75 becomes the text "75%".
        userPlace.text = String.format("%d%%", percent)
        userPlaceText.text = context.string(R.string.dashboard_completed_text)
        userPoints.text = countMaterials.toString()
        userPointsText.text = context.quantityString(R.plurals.common_materials_plural_text, countMaterials, countMaterials)
        // Only the owner's profile gets listeners that open the results.
        if (isOwnerProfile) {
            inRaing.setOnClickListener {
                presenter.onWidgetClick("results", null, null)
            }

            ratingPoints.setOnClickListener {
                presenter.onWidgetClick("results", null, null)
            }
        }
        inRaing.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    fun showEmptyRating() {
        userPlace.text = "-"
        userPlaceText.text = ""
        userPoints.text = "-"
        userPointsText.text = ""

        // Listeners are cleared so the dash placeholders don't react to taps.
        inRaing.setOnClickListener(null)
        ratingPoints.setOnClickListener(null)

        inRaing.visibility = View.VISIBLE
        ratingPoints.visibility = View.VISIBLE
    }

    fun hideRating() {
        inRaing.visibility = View.GONE
        ratingPoints.visibility = View.GONE
    }

    /**
     * Routes the widgets to the adapter that matches moduleKey; other keys leave both adapters
     * untouched.
     */
    fun showProfileData(data: List<Widget>) {
        if (moduleKey == "MODULE_KEY_MY_TEAM") {
            profileMyTeamDataAdapter.items = data
        }
        if (moduleKey == "MODULE_KEY_PROFILE") {
            profileMainDataAdapter.items = data
        }
    }

    /**
     * The listener reaches the network dialog wrapper inside a closure object, together with the
     * limited-network message.
     */
    fun downloadDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(
            context,
            R.string.profile_dialog_network_limited_message,
            BaseProfileMainAndroidViewDownloadDialogClosure(listener))
    }

    fun showToastErrorOffline() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * False when no dialog has been created yet.
     */
    private fun isDialogShowing() = alertDialog?.isShowing ?: false

    /**
     * This dialog and the next two share alertDialog, so while any one of them is open, calls to
     * the others do nothing.
     */
    fun showEmptyEmailDialog() {
        if (!isDialogShowing()) {
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(R.string.profile_dialog_validate_title)
            builder.setMessage(R.string.profile_dialog_change_email_body)
            builder.setPositiveButton(android.R.string.ok, null)
            alertDialog = builder.show()
        }
    }

    fun showEmptyPhoneDialog() {
        if (!isDialogShowing()) {
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(R.string.profile_dialog_validate_title)
            builder.setMessage(R.string.profile_dialog_change_phone_body)
            builder.setPositiveButton(android.R.string.ok, null)
            alertDialog = builder.show()
        }
    }

    fun showDialogChangeInfo() {
        if (!isDialogShowing()) {
            val builder = MaterialAlertDialogBuilder(context)
            builder.setTitle(R.string.profile_dialog_validate_title)
            builder.setMessage(R.string.profile_dialog_change_info_body)
            builder.setPositiveButton(android.R.string.ok, null)
            alertDialog = builder.show()
        }
    }

    /**
     * The error is not inspected; every failure shows the same connection message as the offline
     * toast.
     */
    fun showError(error: Throwable) {

        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showProgress(list: List<Widget>) {
        // The adapter gets the items in sorted order. The input list is left unchanged, because
        // sortedWith returns a copy.
        profileProgressAdapter.items = list.sortedWith(BaseProfileMainAndroidViewShowProgressInlinedSortedByClosure())
        profileProgressAdapter.notifyDataSetChanged()
    }

    fun setUserName(firstName: String, lastName: String) {
        // The last name comes first: lastName "Smith" and firstName "Ann" give "Smith Ann".
        root.findViewById<TextView>(R.id.user_name).text = String.format("%s %s", lastName, firstName)
    }

    fun setUserAvatar(avatar: ApiFile) {
        root.findViewById<ElberexImageView>(R.id.user_avatar).setImage(Image(avatar))
    }

    open fun showRewardDetails(reward: Reward) {
        RewardDetailsAlert(
            context,
            timeHandler,
            deepLinkHandler
        ).show(reward)
    }

    /**
     * Call hides the keyboard and then asks the presenter to handle the number. Cancel only closes
     * the dialog.
     */
    fun showPhoneDialog(phone: String) {
        MaterialAlertDialogBuilder(context)
                .setMessage(phone)
                .setPositiveButton(R.string.common_call_button,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                hideKeyboard()
                                presenter.onPhoneDialogClick(phone)
                            }
                        })
                .setNegativeButton(R.string.common_cancel_btn, null)
                .show()
    }

    fun showTab(value: Int) {
        root.findViewById<ViewPager>(R.id.profile_pager).currentItem = value
    }

    /**
     * Positions outside tabs are ignored. INVISIBLE keeps the badge's space so the tab title
     * doesn't shift; for example, position 1 with count 3 shows the badge on the data tab, and
     * count 0 hides it.
     */
    fun changeIsNew(position: Int, isNewCount: Int) {
        if (position < tabs.size) {
            val tabView = tabs[position]
            val iconView = tabView.findViewById<AppCompatImageView>(R.id.tab_is_new)
            iconView.visibility = if (isNewCount > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    fun hideRefreshing() {
        refreshLayout.isRefreshing = false
    }

    /**
     * Subclasses override this to allow pull-to-refresh. With the default false, the offset
     * listener keeps swiping off.
     */
    open fun isSwipeEnabled(): Boolean = false
}
