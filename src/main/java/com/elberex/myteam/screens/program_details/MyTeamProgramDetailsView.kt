/*
 * Shows a learning program's details: a header title, image, progress, description, deadline and a
 * list of materials. bindView builds the materials adapter with the presenter as its click
 * listener, and wires the floating button and the sync menu item back to the presenter. After
 * that, the presenter drives the screen through the setters and toast methods. Loading progress is
 * shown by swapping the list content for a placeholder. setData needs bindView to have run first,
 * because that is where the adapter is created.
 */
package com.elberex.myteam.screens.program_details

import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.Notifier
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MyTeamProgramDetailsView: AndroidView<MyTeamProgramDetailsPresenter>() {
    /**
     * Both services are resolved from the application assembly when the view is constructed, not
     * when it is bound.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(
        MyTeamStringProvider::class.java
    )
    private val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(
        DeepLinkHandler::class.java
    )

    /**
     * Assigned only in bindView, so calling setData before binding throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: LearningProgramMaterialsAdapter
    override fun getLayoutId(): Int {
        return R.layout.screen_user_program_details
    }

    override fun bindView(view: View) {
        // The presenter must also implement OnComponentClickListener, or this cast throws
        // ClassCastException while the view is being bound.
        val listener: OnComponentClickListener = presenter as OnComponentClickListener
        adapter = LearningProgramMaterialsAdapter(listener)

        // The !! makes binding fail at once if the layout has no list view, instead of failing
        // silently later.
        view.findViewById<RecyclerView>(R.id.list)!!.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(context)
        }

        root.findViewById<FloatingActionButton>(R.id.actions)!!.setOnClickListener {
            presenter.onAssignRewardClick()
        }
    }

    override fun getMenuResourceId(): Int = R.menu.menu_sync

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // With a null menuItem the safe call gives null, which never equals R.id.sync, so the call
        // falls through to the superclass.
        if (menuItem?.itemId == R.id.sync) {
            presenter.onRefreshClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setTitleHeader(title: String) {
        (root.findViewById<TextView>(R.id.title))!!.text = title
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    /**
     * The progress string is shown as given, and the label beside it is always the program-passed
     * text from the string provider.
     */
    fun setProgress(progress: String) {
        root.findViewById<TextView>(R.id.left_count)!!.text = progress
        root.findViewById<TextView>(R.id.left_text)!!.text = stringProvider.getLearningProgramPassedText()
    }

    /**
     * The image view is made visible even when image is null, and the placeholder drawable is set
     * before setImage so it is already in place when the image is applied.
     */
    fun setImage(image: Image?) {
        root.findViewById<ElberexImageComponentView>(R.id.image)!!.visibility = View.VISIBLE
        root.findViewById<ElberexImageComponentView>(R.id.image)!!.placeholder = ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component)
        root.findViewById<ElberexImageComponentView>(R.id.image)!!.setImage(image)
    }

    /**
     * An empty description hides the field with GONE, so it takes no layout space; any other text
     * is set and the field is shown.
     */
    fun setDescription(description: String) {
        if (description.isNotEmpty()) {
            root.findViewById<TextView>(R.id.last_active_date)!!.text = description
            root.findViewById<TextView>(R.id.last_active_date)!!.visibility = View.VISIBLE
        } else {
            root.findViewById<TextView>(R.id.last_active_date)!!.visibility = View.GONE
        }
    }
    /**
     * The lookup runs once, on the first setDeadline call, and is cached after that, so root must
     * already be inflated by then.
     */
    private val deadline by lazy { root.findViewById<TextView>(R.id.deadline) }
    /**
     * color is a color resource id resolved through ContextCompat; null leaves the current text
     * color unchanged.
     */
    fun setDeadline(deadlineText: String, color: Int?) {
        deadline.text = deadlineText
        if (color != null) {
            deadline.setTextColor(ContextCompat.getColor(context, color))
        }
        deadline.visible()
    }

    /**
     * Each toast method shows its own string resource anchored to root, always with the LONG
     * duration.
     */
    fun showNoNetworkToast() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showNotPassedTestToast() {
        Notifier.notify(root, R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG)
    }

    fun showUnavailableSeeToast() {
        Notifier.notify(root, R.string.myteam_material_details_unavailable_alert_text, Notifier.Length.LONG)
    }

    fun showFab() {
        root.findViewById<FloatingActionButton>(R.id.actions)!!.show()
    }

    fun hideFab() {
        root.findViewById<FloatingActionButton>(R.id.actions)!!.hide()
    }

    /**
     * The placeholder and screen_list are always toggled in opposite directions, so exactly one of
     * them is visible.
     */
    fun showPlaceholder() {
        root.findViewById<View>(R.id.list_placeholder)!!.visibility = View.VISIBLE
        root.findViewById<View>(R.id.screen_list)!!.visibility = View.GONE
    }

    fun hidePlaceholder() {
        root.findViewById<View>(R.id.list_placeholder)!!.visibility = View.GONE
        root.findViewById<View>(R.id.screen_list)!!.visibility = View.VISIBLE
    }

    /**
     * Loading progress is shown as the placeholder, and fading the progress out brings the list
     * back.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showMaterialUnsupportedToast() {
        Notifier.notify(root, R.string.common_material_details_not_available_error_text, Notifier.Length.LONG)
    }
}
