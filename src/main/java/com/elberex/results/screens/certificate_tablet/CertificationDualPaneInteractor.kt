/*
 * Empty interactor that fills the interactor slot of the dual-pane screen.
 */
package com.elberex.results.screens.certificate_tablet

import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class CertificationDualPaneInteractor @Inject constructor() : Interactor()
