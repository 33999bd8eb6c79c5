/*
 * A predicate over ComponentData that matches items whose ParentIdComponent id equals the id in
 * the given result arguments.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.screens.select_screen.RemoveGroupArguments
import com.elberex.screens.ResultScreenArguments

internal class InfoPresenterSetResultArgumentsClosure(
    private val arguments: ResultScreenArguments
) : (ComponentData) -> Boolean {

    override fun invoke(it: ComponentData): Boolean {
        val component = it.data.get(ParentIdComponent::class.java) as? ParentIdComponent
        // Items without a ParentIdComponent never match. The cast requires the arguments to be a
        // RemoveGroupArguments, or it throws ClassCastException.
        return component != null && component.id == (arguments as RemoveGroupArguments).id
    }
}
