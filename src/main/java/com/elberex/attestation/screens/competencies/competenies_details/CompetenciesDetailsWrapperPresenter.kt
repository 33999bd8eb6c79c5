/*
 * Presenter type of the details wrapper screen. It binds the router, wrapper view, wrapper
 * interactor and CompetenciesArguments, and adds no behaviour of its own.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.screens.types.base.presenter.Presenter

class CompetenciesDetailsWrapperPresenter : Presenter<AttestationAndroidRouter, CompetenciesDetailsWrapperView, CompetenciesDetailsWrapperInteractor, CompetenciesArguments>()
