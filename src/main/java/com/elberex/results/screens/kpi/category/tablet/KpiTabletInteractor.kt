/*
 * Interactor for the tablet KPI dual-pane screen; it adds nothing to the base Interactor.
 */
package com.elberex.results.screens.kpi.category.tablet

import com.elberex.screens.types.base.interactor.Interactor

class KpiTabletInteractor : Interactor()
