/*
 * Declares PasswordRule, an empty class with no members.
 */
package com.elberex.core.view.password_rules

class PasswordRule
