/*
 * Presenter that starts the camera scan when the screen is shown, stops it on pause, and delivers
 * the first decoded text once before leaving.
 */
package com.elberex.core.screens.barcode

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The first code read is handed to the caller and the screen closes; leaving without a code calls
 * nothing back.
 */
class BarCodeScannerPresenter @Inject constructor() :
    Presenter<BaseRouter, BarCodeScannerView, Interactor, BarCodeArguments>() {

    private var isDelivered = false

    override fun showed() {
        super.showed()
        view.startScanning()
    }

    override fun paused() {
        view.stopScanning()
        super.paused()
    }

    fun onCodeScanned(text: String) {
        // Several frames may be decoded before the camera stops, so any later result is dropped
        // here and the callback runs only once.
        if (isDelivered) {
            return
        }
        isDelivered = true
        view.stopScanning()
        arguments.callback(text)
        router.back()
    }
}
