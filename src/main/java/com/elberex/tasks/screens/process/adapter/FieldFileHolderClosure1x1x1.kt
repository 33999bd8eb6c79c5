/*
 * Builds the status frame of the file field and gives it the DslR.id.status id, so FieldFileHolder
 * can find it and show it only for errors that are not file errors. The frame holds a failure
 * status with the required-field error text and error styling, padded 16dp on the sides and top
 * with no bottom padding.
 */
package com.elberex.tasks.screens.process.adapter

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.dp
import com.elberex.core.string
import com.elberex.tasks.R
import com.elberex.viewdsl.Background
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.status

class FieldFileHolderClosure1x1x1(
    private val contentBuilder: FieldFileContentBuilder
) : (FrameGroupDsl) -> Unit {

    override fun invoke(frame: FrameGroupDsl) {
        val parent = contentBuilder.frameBuilder.parent
        frame.id = DslR.id.status
        frame.padding(parent.dp(16f), parent.dp(16f), parent.dp(16f), 0)

        frame.status {
            text = parent.context.string(R.string.common_this_is_required_field_error)
            background = Background(R.drawable.bg_round_error_transparent)
            status = StatusMaterial.FAILURE
            style = R.style.Error
        }
    }
}
