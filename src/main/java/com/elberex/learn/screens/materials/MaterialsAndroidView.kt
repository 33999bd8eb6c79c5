/*
 * Provides the materials list view: it builds a MaterialsAdapter on the shared presenter and
 * passes item replacement and selection on to it. It also shows the screen's dialogs and notices.
 * Each show method builds its dialog or notice at call time from the current context and root and
 * keeps no reference to it.
 */
package com.elberex.learn.screens.materials

import android.content.DialogInterface
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.services.Notifier
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

open class MaterialsAndroidView<P>
@Inject constructor(
    @param:IsTablet @field:IsTablet val isTablet: Boolean,
    val networkDialogWrapper: NetworkDialogWrapper
) : AndroidListView<P, MaterialsAdapter<P>>() where P : AbstractMaterialsPresenter<P> {

    override fun getLayoutId(): Int = R.layout.screen_materials

    /**
     * The base list view calls this to create the adapter, which gets the view's presenter so that
     * the holders can call it on clicks.
     */
    override fun createAdapter(): MaterialsAdapter<P> = MaterialsAdapter(presenter)

    fun setItems(result: List<Any>) {
        adapter.setItems(result)
    }

    fun selectItem(position: Int) {
        adapter.selectItem(position)
    }

    /**
     * Both locked dialogs have a single OK button that only dismisses, so nothing is reported back
     * to the presenter.
     */
    fun showLockedMaterialDialog() {
        with(MaterialAlertDialogBuilder(context)) {
            setMessage(context.getString(R.string.learn_course_no_access_complete_previous_material_error_text))
            setPositiveButton(android.R.string.ok, { dialog, _ -> dialog.dismiss() })
            create().show()
        }
    }

    fun showLockedInteractionDialog() {
        with(MaterialAlertDialogBuilder(context)) {
            setMessage(context.getString(R.string.learn_course_no_access_complete_previous_part_error_text))
            setPositiveButton(android.R.string.ok, { dialog, _ -> dialog.dismiss() })
            create().show()
        }
    }

    fun showMaterialIsNotExistsMessage() {
        Notifier.notify(root, context.getString(R.string.learn_no_training), Notifier.Length.LONG)
    }

    fun showNoNetworkToast() {
        Notifier.notify(root, com.elberex.core.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * The listener runs from the network dialog's click callback and ignores which dialog and
     * button fired; NetworkDialogWrapper decides how the dialog looks and which buttons get the
     * callback.
     */
    fun watchVideoOnMoileConnectionDialog(listener: () -> Unit) {
        networkDialogWrapper.showNetworkDialog(context, R.string.common_3g_video_charge_limit_alert_text, DialogInterface.OnClickListener { _, _ -> listener() })
    }
}
