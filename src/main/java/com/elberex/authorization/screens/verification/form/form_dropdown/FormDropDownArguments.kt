/*
 * Passes the dropdown id, used for loading and storing the selection, and its title.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.screens.ScreenArguments

class FormDropDownArguments(val id: Int, val title: String): ScreenArguments
