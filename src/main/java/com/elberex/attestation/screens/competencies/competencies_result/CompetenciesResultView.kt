/*
 * Drives the competency test result screen, the view side of a presenter pair. bindView inflates
 * the layout, builds the best and worst lists and routes every click to the presenter, then leaves
 * the screen invisible. The presenter then fills it through the set, show and hide methods and
 * reveals it with showContent. The two adapters are lateinit and created only in bindView, so
 * setBestCompetencies and setWorstCompetencies must come after binding. The favorite menu item is
 * captured in prepareMenu, and the icon setters have no effect until then.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.attestation.R
import com.elberex.attestation.screens.common.competency.CompetencyDetailsAdapter
import com.elberex.attestation.screens.common.competency.CompetencyResultItem
import com.elberex.attestation.views.HideOnEmptyDataObserver
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.app.BaseApp
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.ElberexButton
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController

class CompetenciesResultView :
    AndroidView<CompetenciesResultPresenter>() {
    /**
     * Taken from the application assembly when the view is built; setActionBar hands it the action
     * bar and showed switches its back icon to a close icon.
     */
    private val toolbarController = BaseApp.getApplication().assembly.getInstance(
        ToolbarController::class.java
    )
    /**
     * Used only to give tactile feedback when the favorite menu item is chosen.
     */
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(
        HapticsService::class.java
    )
    /**
     * Assigned in bindView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var bestAdapter: CompetencyDetailsAdapter
    private lateinit var worstAdapter: CompetencyDetailsAdapter
    /**
     * Cached so getTitle returns the last value passed to setTitle; null until setTitle runs.
     */
    private var titleString: String? = null
    /**
     * Stays null until prepareMenu finds the favorite item; the favorite icon setters are skipped
     * while it is null.
     */
    private var favoriteMenuItem: MenuItem? = null
    override fun getLayoutId() = R.layout.screen_competency_result

    override fun bindView(view: View) {
        view.run {
            findViewById<RecyclerView>(R.id.best_list).run {
                addItemDecoration(StubLineDecorator(context))
                // The row click handler ignores which row was tapped and triggers the same
                // best-competencies action as the section title.
                bestAdapter =
                    CompetencyDetailsAdapter(
                        presenter = presenter,
                        itemClickListener = { presenter.onSeeBestCompetenciesClick() }
                    )
                // Nested scrolling is off, so this list does not scroll on its own inside the
                // screen's outer scrolling layout.
                isNestedScrollingEnabled = false
                adapter = bestAdapter
                // The observer receives the adapter and the enclosing best_layout, so changes to
                // this adapter's data act on the whole section rather than on the list alone.
                adapter?.registerAdapterDataObserver(
                    HideOnEmptyDataObserver(
                        bestAdapter,
                        view.findViewById<LinearLayout>(R.id.best_layout)
                    )
                )
            }
            findViewById<RecyclerView>(R.id.worst_list).run {
                addItemDecoration(StubLineDecorator(context))
                // Same wiring as the best list, but clicks open the worst competencies and the
                // observer targets worst_layout.
                worstAdapter =
                    CompetencyDetailsAdapter(
                        presenter = presenter,
                        itemClickListener = { presenter.onSeeWorstCompetenciesClick() }
                    )
                isNestedScrollingEnabled = false
                adapter = worstAdapter
                adapter?.registerAdapterDataObserver(
                    HideOnEmptyDataObserver(
                        worstAdapter,
                        view.findViewById<LinearLayout>(R.id.worst_layout)
                    )
                )
            }

            findViewById<ElberexButton>(R.id.button_again)
                .setOnClickListener { presenter.onAgainClick() }

            findViewById<ElberexButton>(R.id.button_details)
                .setOnClickListener { presenter.onDetailAnswersClick() }

            findViewById<ImageView>(R.id.refresh)
                .setOnClickListener { presenter.onRefreshStatisticClick() }

            findViewById<TextView>(R.id.best_title).setOnClickListener {
                presenter.onSeeBestCompetenciesClick()
            }
            findViewById<TextView>(R.id.worst_title).setOnClickListener {
                presenter.onSeeWorstCompetenciesClick()
            }
            findViewById<TextView>(R.id.button_see_all).setOnClickListener {
                presenter.onSeeAllCompetenciesClick()
            }
            // INVISIBLE keeps the layout measured while hiding it until showContent, so the
            // presenter can fill the views before anything is seen.
            visibility = View.INVISIBLE
        }
    }

    override fun showed() {
        super.showed()
        toolbarController.setBackIconToClose()
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        toolbarController.setActionBar(actionBar)
    }

    /**
     * The count chooses the plural form and is also formatted into the text, so 1 and 5 may
     * produce different wording.
     */
    fun setAttempts(attempts: Int) {
        root.findViewById<TextView>(R.id.attempts).text =
            context.quantityString(R.plurals.common_d_attempts_left_text, attempts, attempts)
    }

    fun setBestCompetencies(best: List<CompetencyResultItem>) {
        bestAdapter.setItems(best)
    }

    fun setWorstCompetencies(worst: List<CompetencyResultItem>) {
        worstAdapter.setItems(worst)
    }

    fun hideAgain() {
        root.findViewById<ElberexButton>(R.id.button_again).visibility = View.GONE
    }

    fun showAgain() {
        root.findViewById<ElberexButton>(R.id.button_again).visibility = View.VISIBLE
    }

    fun hideDetails() {
        root.findViewById<ElberexButton>(R.id.button_details).visibility = View.GONE
    }

    fun showDetails() {
        root.findViewById<ElberexButton>(R.id.button_details).visibility = View.VISIBLE
    }

    fun hideDescriptionText() {
        root.findViewById<TextView>(R.id.description).visibility = View.GONE
    }

    /**
     * The text is rendered as markdown into the view before the view is made visible.
     */
    fun showDescriptionText(text: String) {
        root.findViewById<TextView>(R.id.description).toMarkDown(text)
        root.findViewById<TextView>(R.id.description).visibility = View.VISIBLE
    }

    /**
     * Unlike setPointResult, this also reveals competency_list. hidePassedText hides both views
     * again.
     */
    fun setPercentResult(percent: Int) {
        root.findViewById<TextView>(R.id.result).text =
            context.string(R.string.tests_your_result_n_text, percent)
        root.findViewById<TextView>(R.id.result).visibility = View.VISIBLE
        root.findViewById<LinearLayout>(R.id.competency_list).visibility = View.VISIBLE
    }

    /**
     * Shows the score with plural wording chosen by the score. It leaves competency_list at
     * whatever visibility it already has.
     */
    fun setPointResult(scores: Int) {
        root.findViewById<TextView>(R.id.result).text =
            context.quantityString(R.plurals.common_point_number_text, scores, scores)
        root.findViewById<TextView>(R.id.result).visibility = View.VISIBLE
    }

    fun hidePassedText() {
        root.findViewById<TextView>(R.id.result).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.competency_list).visibility = View.GONE
    }

    fun showSendStatistic() {
        root.findViewById<RelativeLayout>(R.id.refresh_layout).visibility = View.VISIBLE
    }

    fun hideSendStatistic() {
        root.findViewById<RelativeLayout>(R.id.refresh_layout).visibility = View.GONE
    }

    fun setUserInfo(num: Int, time: String) {
        // Two spaces separate the fields, so num 12 and time "05:30" give "#12  05:30".
        root.findViewById<TextView>(R.id.user_info).text = "#%d  %s".format(num, time)
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    override fun getTitle(): String? {
        return titleString
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_favorite
    }

    /**
     * Runs on each menu preparation. It recaptures the favorite item and asks the presenter to
     * refresh options, which leads the presenter to call one of the icon setters.
     */
    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        favoriteMenuItem = menu?.findItem(R.id.favorite)
        presenter.onMenuOptionsUpdate()
    }

    /**
     * Haptics fire before the presenter is told. The result is always delegated to the superclass,
     * whichever item was selected.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        if (menuItem?.itemId == R.id.favorite) {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun setTitle(title: String?) {
        titleString = title
        super.setTitle(title)
    }

    fun showNoAttempts() {
        root.findViewById<TextView>(R.id.attempts).text =
            context.string(R.string.common_no_attempts_left_text)
    }

    fun showSeeAll() {
        root.findViewById<TextView>(R.id.button_see_all).visibility = View.VISIBLE
    }

    fun hideSeeAll() {
        root.findViewById<TextView>(R.id.button_see_all).visibility = View.GONE
    }

    /**
     * Shows a long-duration notice on the root view for a connection error.
     */
    fun showNoNetworkToast() {
        Notifier.notify(
            root, R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }


    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar.invoke(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }

    /**
     * The active icon is tinted with favoriteActive. Unlike the inactive setter, this one does not
     * invalidate the menu.
     */
    fun setIsFavoriteActive() {
        favoriteMenuItem?.icon =
            tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
    }

    /**
     * After restoring the plain icon, the options menu is invalidated so it is rebuilt.
     */
    fun setIsFavoriteInactive() {
        favoriteMenuItem?.setIcon(R.drawable.ic_bookmark)
        invalidateOptionsMenu()
    }
}
