/*
 * Builds and holds the child screens of a paged screen and links them to its pager view. The child
 * list is filled on first request, once a module is available, by assembling each class from
 * getScreenClasses through the module. Children that are IsNewOwner get this screen as their
 * listener, so their counts reach the view's tab badges through isNewChanged.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

abstract class PagerAndroidScreen<
        ROUTER : RouterWrapper,
        PRESENTER : Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW : PagerAndroidView<PRESENTER>,
        INTERACTOR : Interactor,
        ARGUMENTS : ScreenArguments>(presenter: PRESENTER,
                                     view: VIEW,
                                     interactor: INTERACTOR)
    : Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>(presenter, view, interactor), IsNewListener {

    private val screens: ArrayList<Screen<*, *, *, *, *>> = ArrayList()


    /**
     * Builds only while the list is empty and a module exists, and returns the same list each
     * time, so additions made through it persist.
     */
    open fun getScreens(): ArrayList<Screen<*, *, *, *, *>> {
        if (screens.isEmpty() && getModule() != null) {
            initScreens(screens, getScreenClasses())
        }
        return screens
    }

    fun show(screenClass: Class<out Screen<*, *, *, *, *>>) {
        val view = getView()
        // -1 when the class is not one of the pager's screens
        val index = getScreenClasses().indexOfFirst { it == screenClass }
        view.scrollTo(index)
    }


    override fun isNewChanged(position: Int, isNewCount: Int) {
        getView().changeIsNew(position, isNewCount)
    }

    abstract fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>>


    /**
     * The order of arrayOfClasses sets each screen's index, which show and the view's tabs rely
     * on.
     */
    open fun initScreens(arrayOfScreens: ArrayList<Screen<*, *, *, *, *>>, arrayOfClasses: Array<Class<out Screen<*, *, *, *, *>>>) {
        arrayOfClasses.forEach {
            val screen = getModule().assembleScreenUnsafe(it) as Screen<*, *, *, *, *>
            if (screen is IsNewOwner)
                screen.setIsNewListener(this)
            arrayOfScreens.add(screen)
        }
    }

    /**
     * Goes through getScreens, so on an empty list the declared screens are built first and this
     * one is placed after them.
     */
    fun addScreen(screenClass: Class<out Screen<*, *, *, *, *>>, args: ScreenArguments) {
        @Suppress("UNCHECKED_CAST")
        val screen = getModule().assembleScreenUnsafe(screenClass) as Screen<*, *, *, *, ScreenArguments>
        if (screen is IsNewOwner)
            screen.setIsNewListener(this)
        screen.setArguments(args)
        getScreens().add(screen)

    }
}
