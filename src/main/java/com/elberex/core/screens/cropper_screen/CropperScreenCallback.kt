/*
 * Receives the path handed back once cropping finishes.
 */
package com.elberex.core.screens.cropper_screen

interface CropperScreenCallback {
    fun onCropped(path: String)
}
