/*
 * Camera view of the scanner screen. The presenter calls startScanning and stopScanning, the
 * surface callbacks report when the preview can draw, and openCamera proceeds only when both allow
 * it. Each preview frame is handed to a single decoding thread, and any text found is posted back
 * to the main thread for the presenter.
 */
package com.elberex.core.screens.barcode

import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import com.elberex.core.R
import com.elberex.screens.android.screen.base.AndroidView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

/**
 * Shows the back camera's preview and decodes its frames one at a time off the main thread; a
 * frame arriving while another is decoded is skipped. The camera is held only between
 * startScanning and stopScanning.
 */
@Suppress("DEPRECATION")
class BarCodeScannerView @Inject constructor() : AndroidView<BarCodeScannerPresenter>(), SurfaceHolder.Callback {

    private lateinit var preview: SurfaceView
    private var camera: Camera? = null
    private var isSurfaceReady = false
    private var isScanning = false
    /**
     * Read on the thread that delivers preview frames and reset on the decoding thread, hence
     * atomic.
     */
    private val isDecoding = AtomicBoolean(false)
    private val reader = MultiFormatReader()
    /**
     * With a single thread, the reader, which keeps state between calls, serves one decode at a
     * time.
     */
    private val decoder = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.screen_barcode_scanner

    override fun bindView(view: View) {
        preview = view.findViewById(R.id.barcode_preview)
        preview.holder.addCallback(this)
    }

    fun startScanning() {
        isScanning = true
        openCamera()
    }

    fun stopScanning() {
        isScanning = false
        camera?.let {
            // Clearing the callback before release stops frames from reaching onFrame for a camera
            // that is gone.
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        isSurfaceReady = true
        openCamera()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        isSurfaceReady = false
        stopScanning()
    }

    private fun openCamera() {
        // Both startScanning and surfaceCreated call this, so whichever comes last opens the
        // camera; a camera that is already open is kept.
        if (!isScanning || !isSurfaceReady || camera != null) {
            return
        }
        val opened = try {
            // Opens the first back-facing camera. It throws when the camera is busy or
            // unavailable, and in that case no preview is shown.
            Camera.open()
        } catch (e: RuntimeException) {
            null
        } ?: return
        camera = opened
        // Turns the preview a quarter turn clockwise for portrait display.
        opened.setDisplayOrientation(90)
        opened.parameters = opened.parameters.apply {
            if (supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
                focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            }
        }
        opened.setPreviewDisplay(preview.holder)
        opened.setPreviewCallback { data, cam -> onFrame(data, cam) }
        opened.startPreview()
    }

    private fun onFrame(data: ByteArray, cam: Camera) {
        if (!isDecoding.compareAndSet(false, true)) {
            return
        }
        // The size is read before the hand-off because the decoder may run after stopScanning has
        // released the camera.
        val size = cam.parameters.previewSize
        decoder.execute {
            val text = decode(data, size.width, size.height)
            isDecoding.set(false)
            if (text != null) {
                // The check runs on the main thread, so a text decoded after stopScanning is not
                // delivered.
                mainHandler.post { if (isScanning) presenter.onCodeScanned(text) }
            }
        }
    }

    /**
     * Preview frames are NV21, whose first width * height bytes are the luminance the reader needs.
     */
    private fun decode(data: ByteArray, width: Int, height: Int): String? {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            null
        } catch (e: ReaderException) {
            null
        } finally {
            // Clears the reader's state after every attempt, whether a code was found or not.
            reader.reset()
        }
    }
}
