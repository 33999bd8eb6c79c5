/*
 * Holds a replaceable list of password rule items.
 */
package com.elberex.core.data

import com.elberex.core.view.password_rules.PasswordRuleItem

class PasswordRulesComponent(var rules: List<PasswordRuleItem>)
