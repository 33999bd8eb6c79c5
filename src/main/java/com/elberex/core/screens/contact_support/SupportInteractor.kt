/*
 * Empty interactor for the support screen; it adds nothing to the base Interactor.
 */
package com.elberex.core.screens.contact_support

import com.elberex.screens.types.base.interactor.Interactor

class SupportInteractor : Interactor()
