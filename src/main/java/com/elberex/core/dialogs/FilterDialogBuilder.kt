/*
 * Shows a multi-choice dialog that edits the checked flags of FilterItem objects in place. The
 * initial flags are copied first. Each toggle writes straight into the items, and on dismiss the
 * copy is restored unless save was pressed. Save passes the same array, now changed, to the
 * callback. On tablets the dialog is moved to the top-end corner after it is shown.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.Gravity

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dp
import com.elberex.core.utils.DialogUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class FilterDialogBuilder(val context: Context) {

    /**
     * Read once per builder from the application's named Boolean instance marked IsTablet.
     */
    private val isTablet = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)

    fun build(items: Array<FilterItem>, callback: (Array<FilterItem>) -> Unit) {
        // Snapshot used to roll back the live edits made by the toggle listener.
        val checked = items.map(FilterItem::checked)
        var didApply = false

        val dialog = MaterialAlertDialogBuilder(context)
            .setMultiChoiceItems(
                items.map(FilterItem::name).toTypedArray(),
                items.map(FilterItem::checked).toBooleanArray()
            ) { _, which, isChecked ->
                items[which].checked = isChecked
            }
            .setOnDismissListener {
                // The dismiss listener also runs after save, so this flag keeps saved choices from
                // being rolled back; cancel, back or an outside tap do restore them.
                if (!didApply)
                    items.forEachIndexed { index, filterItem ->
                        filterItem.checked = checked[index]
                    }
            }
            .setPositiveButton(R.string.common_save_button) { _, _ ->
                didApply = true
                // when all items are checked, reset them all to unchecked
                if (items.all(FilterItem::checked)) {
                    // Example: with three items all ticked, the callback receives all three
                    // unchecked.
                    items.forEach { it.checked = false }
                }
                callback(items)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // Positioning happens after show(), aligned top-end with a 56dp vertical offset.
        if (isTablet) DialogUtils.dialogToPositionWithGravity(
            dialog,
            Gravity.TOP or Gravity.END,
            0,
            context.dp(56f).toInt()
        )
    }
}
