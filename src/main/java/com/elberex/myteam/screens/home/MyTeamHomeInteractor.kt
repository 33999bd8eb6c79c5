/*
 * Exposes the injected tablet flag that the home screen uses to choose its page screens.
 */
package com.elberex.myteam.screens.home

import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class MyTeamHomeInteractor @Inject constructor(
    @IsTablet val isTablet: Boolean,
) : Interactor()
