/*
 * TextViewDsl variant that inflates dsl_status. After the base attributes are applied, it pushes
 * its StatusMaterial onto the StatusTextView, and it sets the inherited text once the view is
 * built.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.viewdsl.views.TextViewDsl

class StatusViewDsl(
        text: String?,
        maxLines: Int,
        style: Int,
        var status: StatusMaterial
) : TextViewDsl(text, maxLines, style, R.layout.dsl_status) {
    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        (view as StatusTextView).apply {
            status = this@StatusViewDsl.status
        }
    }

    override fun build(parent: ViewGroup): View = super.build(parent).apply {
        (this as? TextView)?.apply {
            setText(this@StatusViewDsl.text)
        }
    }
}
