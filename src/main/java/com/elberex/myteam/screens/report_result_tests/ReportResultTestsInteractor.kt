/*
 * Interactor that carries only the injected tablet flag and defines no methods.
 */
package com.elberex.myteam.screens.report_result_tests

import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class ReportResultTestsInteractor @Inject constructor(@IsTablet val isTablet: Boolean) : Interactor()
