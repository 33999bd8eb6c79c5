/*
 * Interactor for FullImageScreen that adds nothing to the base Interactor.
 */
package com.elberex.core.screens

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class FullScreenInteractor @Inject constructor(): Interactor()
