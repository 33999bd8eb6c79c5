package com.elberex.core.screens.barcode

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Camera screen that reads one bar code or QR code and hands its text back.
 */
class BarCodeScannerScreen @Inject constructor(
    presenter: BarCodeScannerPresenter,
    view: BarCodeScannerView,
    interactor: Interactor
) : Screen<BaseRouter, BarCodeScannerPresenter, BarCodeScannerView, Interactor, BarCodeArguments>(presenter, view, interactor)
