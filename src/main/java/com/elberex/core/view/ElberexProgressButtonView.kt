/*
 * Wraps a download progress view and a styled button in one frame, driven by a download state, a
 * progress value and a size. Callers push updates through setState, which forwards them to the
 * inner progress view and stores them. A state change restyles the button, while any change to
 * state, progress or size re-renders its label through the optional string provider. Colors read
 * from XML attributes are resolved against the progress view's drawable state each time the button
 * is restyled. The inner views are looked up lazily, so the layout must be inflated before they
 * are first touched.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.commonresources.views.DownloadProgressView.State
import com.elberex.commonresources.views.DownloadProgressView.StringProvider
import com.elberex.core.R

class ElberexProgressButtonView : FrameLayout {

    /**
     * -1 marks that no progress has been reported yet.
     */
    private var downloadProgress = -1
    private var downloadSize = 0L
    private var downloadState: State? = null
    private var stringProvider: StringProvider? = null

    /**
     * Resolved on first use; the constructor inflates the layout before calling prepare, which is
     * the first code to touch these views.
     */
    private val downloadView by lazy { findViewById<DownloadProgressView>(R.id.download) }
    private val buttonView by lazy { findViewById<ElberexButtonView>(R.id.button) }

    private var buttonTextColor: ColorStateList? = null
    private var buttonBackgroundColor: ColorStateList? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.downloadProgressButtonStyle)
    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        // Attaches the inflated layout to this frame, so the ids looked up by the lazy fields
        // exist.
        LayoutInflater.from(getContext()).inflate(R.layout.view_elberex_download_progress_button, this, true)
        prepare(attrs, defStyleAttr)
    }

    fun prepare(attrs: AttributeSet?, defStyleAttr: Int) {
        if (attrs != null) {
            val a = getContext().obtainStyledAttributes(
                    attrs,
                    R.styleable.ElberexProgressButtonView,
                    defStyleAttr,
                    0)
            try {
                val drawableLeft = a.getDrawable(R.styleable.ElberexProgressButtonView_android_drawableStart)
                val progressDrawable = a.getDrawable(R.styleable.ElberexProgressButtonView_android_progressDrawable)
                // Falls back to a single color when the attribute holds a plain color value; a
                // color of 0 is treated as unset, leaving the stored text color unchanged.
                val textColor = a.getColorStateList(R.styleable.ElberexProgressButtonView_android_textColor)
                        ?: a.getColor(R.styleable.ElberexProgressButtonView_android_textColor, 0)
                                .takeIf { it != 0 }
                                ?.let { ColorStateList(emptyArray(), intArrayOf(it)) }
                val backgroundTint = a.getColorStateList(R.styleable.ElberexProgressButtonView_android_backgroundTint)

                downloadView.setStringProvider(null)
                downloadView.setDrawable(drawableLeft)
                downloadView.setProgressDrawable(progressDrawable)

                // The stored colors are only replaced when the attribute was given, so an absent
                // attribute keeps any earlier value.
                textColor?.let { buttonTextColor = it }
                backgroundTint?.let { buttonBackgroundColor = it }
            } finally {
                a.recycle()
            }
        }

        if (isInEditMode) {
            // Gives the layout editor preview a downloading state at progress 20 of a 2300-byte
            // file.
            setState(State.DOWNLOADING, 20, 2_300)
        }
    }

    /**
     * Устанавливает текущее состояние кнопки.
     *
     * @param state - новое состояние к которому произошел переход.
     * @param current - текущий прогресс скачивания, для текста используется только если [state] равняется
     *     [State.DOWNLOADING].
     * @param size - размер скачиваемого файла в байтах.
     */
    @Suppress("ComplexMethod", "LongMethod", "ReturnCount")
    @JvmOverloads
    fun setState(
            state: State? = downloadState,
            current: Int = this.downloadProgress,
            size: Long = this.downloadSize,
    ) {
        // The inner view gets every call, even when nothing changed, before the stored values are
        // compared and overwritten.
        downloadView.setState(state, current, size)
        // Both comparisons must run before the assignments below, otherwise they would always see
        // equal values and nothing would be redrawn.
        val stateChanged = downloadState != state
        val progressChanged = !(this.downloadProgress == current && this.downloadSize == size)
        downloadState = state
        this.downloadProgress = current
        this.downloadSize = size

        // Restyling happens only on a real state transition; a progress-only update just refreshes
        // the text.
        if (stateChanged) {
            invalidateState()
        }
        if (stateChanged || progressChanged) {
            invalidateText()
        }
    }

    fun getState() = downloadState

    private fun invalidateState() {
        buttonBackgroundColor?.let {
            // Picks the tint entry matching the progress view's current drawable state, falling
            // back to the list's default color.
            buttonView.setStyleColor(it.getColorForState(downloadView.drawableState, it.defaultColor))
        }
        // A null state still updates the background but skips restyling.
        when (downloadState ?: return) {
            State.NEED_DOWNLOAD,
            State.IN_QUEUE,
            State.DOWNLOADING,
            State.PAUSED,
            State.UPDATE -> setProgressState()

            State.DOWNLOADED -> setDownloadedState()

            State.ERROR_NO_SPACE,
            State.ERROR -> setErrorState()
        }
    }

    private fun invalidateText() {
        val text = stringProvider?.run {
            // Yields null text when no state is set; with no provider the text is null as well.
            when (downloadState ?: return@run null) {
                State.NEED_DOWNLOAD -> getDownloadAvailable(downloadSize)
                State.IN_QUEUE -> getInQueueString()
                State.PAUSED -> getPausedString()
                // Converts progress to bytes with integer division first, e.g. size 2300 and
                // progress 20 gives 2300 / 100 = 23, then 23 * 20 = 460.
                State.DOWNLOADING -> getDownloadingString(downloadSize / 100 * downloadProgress)
                State.DOWNLOADED -> getDownloadedString(downloadSize)
                State.UPDATE -> getUpdateString()
                State.ERROR -> getErrorString()
                State.ERROR_NO_SPACE -> getNoSpaceErrorString()
            }
        }
        buttonView.setText(text)
    }

    /**
     * Only stored; the label uses it from the next setState call that changes state, progress or
     * size.
     */
    fun setStringProvider(provider: StringProvider) {
        this.stringProvider = provider
    }

    private fun setDownloadedState() {
        val textColor = buttonTextColor?.let {
            ColorStateList.valueOf(it.getColorForState(downloadView.drawableState, it.defaultColor))
        }
        // Downloaded is the one state drawn with the filled style; the error and progress states
        // use the outline style.
        buttonView.setStyle(ElberexButtonView.Style.Filled, textColor)
        buttonView.refreshDrawableState()
    }

    private fun setErrorState() {
        val textColor = buttonTextColor?.let {
            ColorStateList.valueOf(it.getColorForState(downloadView.drawableState, it.defaultColor))
        }
        buttonView.setStyle(ElberexButtonView.Style.Outline, textColor)
        buttonView.refreshDrawableState()
    }

    private fun setProgressState() {
        val textColor = buttonTextColor?.let {
            ColorStateList.valueOf(it.getColorForState(downloadView.drawableState, it.defaultColor))
        }
        buttonView.setStyle(ElberexButtonView.Style.Outline, textColor)
        buttonView.refreshDrawableState()
    }
}
