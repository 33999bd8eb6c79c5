/*
 * Holds a rule's text and status. The Int constructor maps 0 to INVALID, 1 to VALID, and null or
 * any other value to NONE.
 */
package com.elberex.core.view.password_rules

class PasswordRuleItem(
    val text : String,
    val status : RuleStatus

) {

    constructor(
        text : String,
        status: Int?
    ) : this(
        text = text,
        status = status?.let{
            if (it == 0) RuleStatus.INVALID
            else if (it == 1 ) RuleStatus.VALID
            else RuleStatus.NONE
        } ?: RuleStatus.NONE
    )

}
