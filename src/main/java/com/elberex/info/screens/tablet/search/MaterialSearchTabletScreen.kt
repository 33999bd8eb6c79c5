/*
 * Tablet search screen that pairs a search screen in the left pane with a material details screen
 * in the right pane. The class methods name the two sub-screen classes, and the getters narrow the
 * inherited panes to those types. Each set of material arguments is stored by the base class and
 * then passed to both panes.
 */
package com.elberex.info.screens.tablet.search

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.search.SearchAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MaterialSearchTabletScreen @Inject constructor(
    presenter: MaterialSearchTabletPresenter,
    view: MaterialSearchTabletView,
    interactor: Interactor
) : SearchTabletScreen<
        InfoAndroidRouter,
        MaterialSearchTabletPresenter,
        MaterialSearchTabletView,
        Interactor,
        MaterialsArguments>(
    presenter, view, interactor
) {

    /**
     * This cast matches the class returned by getLeftScreenClass, so keep the two in step, as with
     * the right pane below.
     */
    override fun getLeft(): SearchAndroidScreen {
        return super.getLeft() as SearchAndroidScreen
    }

    override fun getRight(): InfoMaterialDetailsAndroidScreen {
        return super.getRight() as InfoMaterialDetailsAndroidScreen
    }

    /**
     * The base call runs first, then left and right receive the same arguments object.
     */
    override fun setArguments(arguments: MaterialsArguments) {
        super.setArguments(arguments)
        left.setArguments(arguments)
        right.setArguments(arguments)
    }

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return SearchAndroidScreen::class.java
    }

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return InfoMaterialDetailsAndroidScreen::class.java
    }

}
