/*
 * Drives the personal-data form screen by passing presenter calls on to the form's views and to a
 * PersonalDataAdapter shown in a RecyclerView. bindView wires the toolbar, send button and list,
 * and creates the adapter, so every method that touches the adapter needs it to have run first.
 * Image picking asks for runtime permissions first, then hands off to TakeImageHelper, and
 * onActivityResult passes the picked result back to the presenter. Errors come in three forms: a
 * general error panel, short notices for failed requests, and per-question markers that expand the
 * list and scroll to the first one.
 */
package com.elberex.core.screens.personal_data

import android.Manifest
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.personal_data.adapters.PersonalDataAdapter
import com.elberex.core.screens.personal_data.data.SendPersonalDataErrorResponse
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.services.Notifier
import com.elberex.core.utils.TakeImageHelper
import com.elberex.core.view.ElberexToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.IOException

import javax.inject.Inject

class PersonalDataView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    CommonPersonalDataView<PersonalDataPresenter>() {

    /**
     * Assigned only in bindView, so calling setData, setErrors, collapse or the other adapter
     * methods earlier throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: PersonalDataAdapter
    private var takeImageHelper: TakeImageHelper

    /**
     * The helper is fetched from the application's assembly when the view is built, not passed to
     * the injected constructor.
     */
    init {
        takeImageHelper = BaseApp.getApplication().getAssembly()
            .getInstance(TakeImageHelper::class.java)
    }

    override fun bindView(view: View) {

        val toolbar = view.findViewById<ElberexToolbar>(R.id.custom_toolbar)
        // Leaving asks for confirmation first: the positive button, labelled cancel, only closes
        // the dialog, and only the negative button tells the presenter to close.
        toolbar.setNavigationOnClickListener {
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.profile_personal_data_really_want_to_quit_title_text)
                .setMessage(R.string.profile_personal_data_really_want_to_quit_hint_text)
                .setPositiveButton(R.string.common_cancel_btn) { dialog, which ->
                    dialog?.dismiss()
                }
                .setNegativeButton(R.string.profile_personal_data_quit_button_text) { dialog, which ->
                    presenter.onCloseClick()
                }
                .show()
        }
        toolbar.setTitle(R.string.common_form_screen_title_text)

        // The send button starts disabled, and setSendButtonEnabled turns it on later; no tint is
        // applied here, so until that call the icon keeps its layout colour.
        view.findViewById<ImageView>(R.id.send_personal_data).isEnabled = false

        // Reading the lazy layoutManager here builds it from activity, so the activity must
        // already be attached when bindView runs.
        view.findViewById<RecyclerView>(R.id.list).layoutManager = layoutManager

        adapter = PersonalDataAdapter(presenter)

        view.findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    fun setData(data: Map<SectionHeader, List<Question>>) {
        adapter.set(data)
    }

    fun setSendButtonEnabled(isEnabled: Boolean) {
        root.findViewById<ImageView>(R.id.send_personal_data).isEnabled = isEnabled
        // The tint follows the state: the active nav colour when enabled, the inactive one
        // otherwise.
        root.findViewById<ImageView>(R.id.send_personal_data)
            .setColorFilter(
                ContextCompat.getColor(
                    context, if (isEnabled) R.color.navBarTabActive
                    else R.color.navBarTabNotActive
                )
            )
    }

    /**
     * Each call replaces the click listener, so a tap sends the map from the most recent call, not
     * the one from the first call.
     */
    fun setInputedPersonalData(data: Map<SectionHeader, List<Question>>) {
        root.findViewById<ImageView>(R.id.send_personal_data).setOnClickListener {
            presenter.sendPersonalData(data)
        }
    }

    fun showError() {
        root.findViewById<LinearLayout>(R.id.error_layout).visibility = View.VISIBLE
    }

    fun hideError() {
        root.findViewById<LinearLayout>(R.id.error_layout).visibility = View.GONE
    }

    fun setGeneralError(errorText: String) {
        root.findViewById<TextView>(R.id.error_text).text = errorText
    }

    /**
     * Expanding every group before the lookup makes sure each error row has a list position; if
     * the first error is at index 7, the scroller targets 7 and brings that row to the top.
     */
    fun setErrors(errors: List<SendPersonalDataErrorResponse>) {
        adapter.setErrors(errors)
        adapter.expandAll()
        scroller.targetPosition = adapter.findFirstErrorIndex()
        layoutManager.startSmoothScroll(scroller)
    }

    fun collapse(adapterPosition: Int) {
        adapter.collapseGroup(adapterPosition)
    }

    fun expand(adapterPosition: Int) {
        adapter.expandGroup(adapterPosition)
    }

    /**
     * After the adapter refreshes the question and its section header, the presenter recomputes
     * input progress from the adapter's current groups.
     */
    fun updateQuestionAndNotifyHeader(adapterPosition: Int) {
        adapter.updateQuestionAndNotifyHeader(adapterPosition)
        presenter.updateInputProgress(adapter.getGroups())
    }

    fun setPersonalDataProgress(progress: Int) {
        root.findViewById<ProgressBar>(R.id.general_progress).progress = progress
    }

    override fun getLayoutId(): Int = R.layout.screen_personal_data_edit

    fun takeImageFromCamera() {
        // Both permissions are asked for in one request, and only full approval gives true; a
        // stream error is logged and treated as a denial, and the subscription is tied to the
        // screen's disposables.
        screen.addDisposable(RxPermissions(activity)
            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onErrorReturn {
                it.printStackTrace()
                false
            }
            .subscribe { isGranted ->
                if (isGranted) {
                    takeImageHelper.makePhoto(activity)
                }
            })
    }

    fun takeImageFromGallery() {
        // Before Jelly Bean, READ_EXTERNAL_STORAGE is not a runtime permission, so the helper is
        // called right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            screen.addDisposable(RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onErrorReturn {
                    it.printStackTrace()
                    false
                }
                .subscribe { isGranted ->
                    if (isGranted) {
                        takeImageHelper.takeFromGallery(activity)
                    }
                })
        } else {
            takeImageHelper.takeFromGallery(activity)
        }
    }

    fun takeImageFromFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            screen.addDisposable(RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .onErrorReturn {
                    it.printStackTrace()
                    false
                }
                .subscribe { isGranted ->
                    if (isGranted) {
                        takeImageHelper.takeFromFile(activity)
                    }
                })
        } else {
            takeImageHelper.takeFromFile(activity)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result from the helper, such as an unrelated request code, stops the chain;
        // otherwise its string form goes to the presenter.
        takeImageHelper.getActivityResult(activity, requestCode, resultCode, data)?.apply {
            toString()?.apply {
                presenter.onTakePhoto(this)
            }
        }
    }

    /**
     * An IOException is shown as a connection problem, and any other throwable is shown as a
     * server error.
     */
    fun showError(err: Throwable) {
        if (err is IOException) {
            Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
        } else {
            Notifier.notify(root, R.string.common_internal_server_error_alert_text, Notifier.Length.LONG)
        }
    }

    fun showError(position: Int, id: Int) {
        // Posting delays the adapter change until the current layout or scroll pass is done, since
        // RecyclerView rejects adapter updates made during layout.
        root.post {
            adapter.setError(position, id)
        }
    }

    fun hideError(position: Int, id: Int) {
        root.post {
            adapter.removeError(position, id)
        }
    }

    override fun isTransparent(): Boolean = true

    private val layoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(activity)
    }

    private val scroller: LinearSmoothScroller by lazy {
        // SNAP_TO_START lines the target row up with the top of the list, not the nearest edge.
        object : LinearSmoothScroller(activity) {
            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }
    }
}
