/*
 * Holds the path from ImageArguments, pushes it to the view for decoding when the screen is shown,
 * and gives the file name without its extension as the title.
 */
package com.elberex.info.screens.images

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File

class ImagePresenter : Presenter<InfoAndroidRouter, ImageFullScreenAndroidView, Interactor, ImageArguments>() {

    private var path: String? = null
    /**
     * Requires path to have been set by setArguments or showed first; for example, /x/photo.v2.jpg
     * gives photo.v2, README stays README, and .hidden gives an empty string.
     */
    val name: String
        get() = getFileName(path!!)

    private fun getFileName(path: String): String{
        val file = File(path)
        val fileName = file.name
        val pos = fileName.lastIndexOf(".")
        return if (pos < 0) fileName else fileName.substring(0, pos)
    }

    override fun setArguments(arguments: ImageArguments) {
        super.setArguments(arguments)
        this.path = arguments.path
    }

    override fun showed() {
        path = arguments.path
        path?.let {
            view.setImageFile(it)
        }
    }

    override fun hided() {}
}
