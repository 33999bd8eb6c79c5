/*
 * Declares no members beyond the base Interactor, serving the dropdown screen.
 */
package com.elberex.tasks.screens.process.dropdown_list

import com.elberex.screens.types.base.interactor.Interactor

class DropDownListInteractor : Interactor()
