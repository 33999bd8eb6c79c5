/*
 * Lays out the file answer row: an icon container, a top text container with a caption and a
 * single-line title, and a bottom container with a divider line and a caption. Each container has
 * its own caption, which is why FieldFileHolder looks them up per container. The row has no right
 * padding, while the other sides get 16dp.
 */
package com.elberex.tasks.screens.process.adapter

import com.elberex.core.dp
import com.elberex.viewdsl.containers.AnswerFileContainerViewDsl
import com.elberex.viewdsl.line
import com.elberex.viewdsl.materialIconFile
import com.elberex.viewdsl.titleCaption
import com.elberex.viewdsl.titleTextHigh

class FieldFileHolderClosure1x1x3(
    private val contentBuilder: FieldFileContentBuilder
) : (AnswerFileContainerViewDsl) -> Unit {

    override fun invoke(answer: AnswerFileContainerViewDsl) {
        with(contentBuilder.frameBuilder.parent) {
            answer.padding(dp(16f), dp(16f), 0, dp(16f))
            answer.imageContainer {
                materialIconFile()
            }
            answer.textTopContainer {
                titleCaption()
                titleTextHigh {
                    maxLines = 1
                }
            }
            answer.bottomContainer {
                line()
                titleCaption {
                    // An 8dp top padding separates the lower caption from the divider line above
                    // it.
                    paddingTop(contentBuilder.frameBuilder.parent.dp(8f))
                }
            }
        }
    }
}
