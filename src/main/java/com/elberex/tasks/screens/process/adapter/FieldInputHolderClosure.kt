/*
 * Builds a vertical content column for a field-input row inside the given FrameGroupDsl. The
 * column holds a required-field error status, a title, a main input, and a comment frame with an
 * overlay frame. isTablet chooses the popup drawable or the surface color as background, and
 * whether shadows surround the column. parent supplies the context used for dp conversion and
 * string lookup.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.dp
import com.elberex.core.string
import com.elberex.tasks.R
import com.elberex.viewdsl.Background
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame
import com.elberex.viewdsl.input
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.linearLayout
import com.elberex.viewdsl.status
import com.elberex.viewdsl.titleTextHigh
import com.elberex.viewdsl.views.shadow

internal class FieldInputHolderClosure(
    private val isTablet: Boolean,
    private val parent: ViewGroup,
) : (FrameGroupDsl) -> Unit {

    override fun invoke(dsl: FrameGroupDsl) {

        dsl.linearLayout(orientation = LinearLayout.VERTICAL) {
            id = R.id.content_layout
            // Tablets get the popup drawable; other devices get a plain surface color with shadows
            // above and below.
            background(if (isTablet) R.drawable.bg_popup else R.color.surface)

            if (!isTablet) shadow()

            frame {
                id = DslR.id.status
                // Zero bottom padding leaves the title's 16dp top padding as the only gap below
                // the status.
                padding(parent.dp(16f), parent.dp(16f), parent.dp(16f), 0)

                status {
                    // The text is resolved once from parent's context when the views are built.
                    text = parent.context.string(R.string.common_this_is_required_field_error)
                    background = Background(R.drawable.bg_round_error_transparent)
                    status = StatusMaterial.FAILURE
                    style = R.style.Error
                }
            }

            titleTextHigh {
                padding(parent.dp(16f), parent.dp(16f), parent.dp(16f), parent.dp(8f))
            }
            input {
                padding(parent.dp(16f), parent.dp(16f), 0, parent.dp(16f))
            }

            frame {
                id = DslR.idLayout.commentFrame
                padding(parent.dp(16f), parent.dp(16f), 0, parent.dp(16f))
                input {
                    id = DslR.id.comment
                }
                // Added after the comment input and sized to match its parent, so it spans the
                // frame's whole area.
                frame {
                    id = DslR.idLayout.clickableFrame
                    width(ViewGroup.LayoutParams.MATCH_PARENT)
                    height(ViewGroup.LayoutParams.MATCH_PARENT)
                }
            }

            // Second shadow, closing the non-tablet column at its bottom.
            if (!isTablet) shadow()

        }
    }
}
