/*
 * Wires the interactions variant of the materials screen from an injected InteractionsPresenter, a
 * materials view typed to that presenter and the materials interactor, under the learn router.
 */
package com.elberex.learn.screens.materials

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class InteractionsAndroidScreen @Inject constructor(
        presenter: InteractionsPresenter,
        view: MaterialsAndroidView<InteractionsPresenter>,
        interactor: MaterialsInteractor
) : Screen<LearnAndroidRouter, InteractionsPresenter, MaterialsAndroidView<InteractionsPresenter>, MaterialsInteractor, MaterialArguments>(presenter, view, interactor)
