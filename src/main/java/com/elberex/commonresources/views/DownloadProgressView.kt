/*
 * A composite download indicator: an icon, a progress bar and a caption inflated from one layout,
 * all driven by a single download state plus a progress value and a byte size. Callers push
 * updates through setState, which stores the values, animates the bar, and only re-styles the view
 * or rebuilds the caption when something actually changed. The state is also exposed as a custom
 * drawable state, so state-list drawables on the icon and the progress bar pick their look from
 * it. Caption text comes from an optional StringProvider, set in code or created by reflection
 * from a class name in XML.
 */
package com.elberex.commonresources.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.Property
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.elberex.commonresources.R
import com.elberex.commonresources.views.DownloadProgressView.State.*

class DownloadProgressView : FrameLayout {

    // Looked up lazily so the lookup runs only after the layout has been inflated into this view
    // by the constructor.
    private val imageView by lazy { findViewById<ImageView>(R.id.image) }
    internal val progressView by lazy { findViewById<ProgressBar>(R.id.progress) }
    private val captionTextView by lazy { findViewById<TextView>(R.id.caption) }

    private var progressDownloadDrawable: Drawable? = null

    // Text appearance resource ids read from attributes; each stays 0 when its attribute is
    // absent.
    private var textErrorStyle: Int = 0
    private var textNormalStyle: Int = 0
    private var textProgressStyle: Int = 0

    // Starts at -1 so the first setState with any real progress counts as a change.
    private var downloadProgress: Int = -1
    private var downloadSize: Long = 0

    private var stringProvider: StringProvider? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.downloadProgressViewStyle)
    // Inflation must come before prepare, because prepare touches the child views through the lazy
    // lookups.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_elberex_download_progress, this, true)
        prepare(attrs, defStyleAttr)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_elberex_download_progress, this, true)
    }

    // One extra slot is requested because exactly one custom state attribute is merged in; a null
    // state is shown the same as NEED_DOWNLOAD, and both error kinds share one state.
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        val extendState = when (downloadState) {
            null,
            NEED_DOWNLOAD -> R.attr.state_download_available
            IN_QUEUE -> R.attr.state_download_queue
            DOWNLOADING -> R.attr.state_download_pause
            PAUSED -> R.attr.state_download_resume
            State.UPDATE -> R.attr.state_download_update
            DOWNLOADED -> R.attr.state_download_completed
            ERROR_NO_SPACE,
            ERROR -> R.attr.state_download_error
        }

        mergeDrawableStates(drawableState, intArrayOf(extendState))
        return drawableState
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        // Pushes the merged state, including the custom download state, to the icon so a
        // state-list image switches with it.
        imageView.setImageState(drawableState, false)

        // For a StateListDrawable, the state is applied first and its currently selected child is
        // used, falling back to the whole drawable if none is selected; any other drawable is used
        // as is.
        val drawable =  when (progressDownloadDrawable) {
            is StateListDrawable -> progressDownloadDrawable?.let {
                (it as StateListDrawable).apply { state = drawableState }
                it.current ?: progressDownloadDrawable
            }
            else -> progressDownloadDrawable
        }

        progressView.indeterminateDrawable = drawable
        progressView.progressDrawable = drawable
    }

    private fun prepare(
        attrs: AttributeSet?,
        defStyleAttr: Int) {
        // Attributes resolve from the XML first, then the style named by defStyleAttr, by default
        // downloadProgressViewStyle.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadProgressView, defStyleAttr, 0)

        var drawable: Drawable? = null

        try {
            drawable = typedArray.getDrawable(R.styleable.DownloadProgressView_dpv_drawable)
            progressDownloadDrawable = typedArray.getDrawable(R.styleable.DownloadProgressView_dpv_progress_drawable)

            textNormalStyle = typedArray.getResourceId(R.styleable.DownloadProgressView_dpv_text_style, textNormalStyle)
            textProgressStyle = typedArray.getResourceId(R.styleable.DownloadProgressView_dpv_text_progress_style, textProgressStyle)
            textErrorStyle = typedArray.getResourceId(R.styleable.DownloadProgressView_dpv_text_error_style, textErrorStyle)

            stringProvider = typedArray.getString(R.styleable.DownloadProgressView_dpv_string_provider_class)?.let { name ->
                try {
                    // The named class needs a no-argument constructor; any failure to load or
                    // create it only prints the stack trace, and a class that is not a
                    // StringProvider also yields null through the safe cast.
                    Class.forName(name).newInstance() as? StringProvider
                } catch (e: Throwable) {
                    null.also { e.printStackTrace() }
                }
            }
        } finally {
            // Recycled in finally so the typed array is released even when reading an attribute
            // throws.
            typedArray.recycle()
        }

        setDrawable(drawable)

        // Gives the layout preview a sample downloading state with 20 as progress and 2300 as
        // size.
        if (isInEditMode) {
            setState(DOWNLOADING, 20, 2300)
        }
    }

    // Unlike the state-driven path, this sets the drawable directly; a later drawable state change
    // replaces it with the child selected for that state.
    fun setProgressDrawable(drawable: Drawable?) {
        progressDownloadDrawable = drawable

        progressView.indeterminateDrawable = drawable
        progressView.progressDrawable = drawable
    }

    fun setDrawable(drawable: Drawable?) {
        imageView.setImageDrawable(drawable)
    }

    fun setStringProvider(stringProvider: StringProvider?) {
        this.stringProvider = stringProvider
    }


    // Visibility and caption style change only for a known state, but the drawable state is
    // refreshed always, which re-runs onCreateDrawableState and drawableStateChanged.
    private fun invalidateState() {
        downloadState?.let {
            when (it) {
                NEED_DOWNLOAD -> setNonDownloadedState()
                IN_QUEUE -> setInQueueState()
                PAUSED -> setPausedState()
                DOWNLOADING -> setDownloadingState()
                DOWNLOADED -> setDownloadedState()
                State.UPDATE -> setNeedUpdateState()
                ERROR,
                ERROR_NO_SPACE -> setErrorState()
            }
        }
        refreshDrawableState()
    }

    private fun invalidateText() {
        val stringProvider = stringProvider
        val downloadState = downloadState

        // Without a provider or a state there is no text, and the caption is emptied and hidden
        // below.
        val text: String? = if (stringProvider == null || downloadState == null) null else when (downloadState) {
            NEED_DOWNLOAD -> stringProvider.getDownloadAvailable(downloadSize)
            IN_QUEUE -> stringProvider.getInQueueString()
            PAUSED -> stringProvider.getPausedString()
            // The shown amount is size divided by 100 in integer math, then times progress: for
            // 2300 bytes at 20, 2300 / 100 = 23, and 23 * 20 = 460.
            DOWNLOADING -> stringProvider.getDownloadingString(downloadSize / 100 * downloadProgress)
            DOWNLOADED -> stringProvider.getDownloadedString(downloadSize)
            State.UPDATE -> stringProvider.getUpdateString()
            ERROR -> stringProvider.getErrorString()
            ERROR_NO_SPACE -> stringProvider.getNoSpaceErrorString()
        }
        if (text != null){
            setText(text)
            showCaption()
        }
        else {
           setText("")
            hideCaption()
        }
    }

    // Each argument defaults to the stored value, so a caller can update just one of state,
    // progress or size.
    fun setState(
        state: State? = downloadState,
        current: Int = downloadProgress ,
        sizeBytes: Long = downloadSize
    ) {
        val changedState = downloadState != state
        val changedProgress = downloadProgress != current || downloadSize != sizeBytes

        downloadState = state
        downloadProgress = current
        downloadSize = sizeBytes

        // The bar animation restarts on every call, even when nothing changed.
        onProgressChanged(current)

        // Styling and drawable state are rebuilt only on a state change, while the caption is
        // rebuilt when the state, the progress or the size changes.
        if (changedState) {
            invalidateState()
        }

        if (changedState || changedProgress) {
            invalidateText()
        }
    }

    private fun setNeedUpdateState() {
        showProgress()
        setProgressCaption()
    }

    private fun setErrorState() {
        hideProgress()
        setErrorCaption()
    }

    private fun setNonDownloadedState() {
        hideProgress()
        normalCaption()
    }

    private fun setDownloadingState() {
        showProgress()
        setProgressCaption()
    }

    private fun setPausedState() {
        showProgress()
        setProgressCaption()
    }

    // A queued download shows an indeterminate bar, since there is no progress to show yet.
    private fun setInQueueState() {
        showProgress(true)
        normalCaption()
    }

    private fun setDownloadedState() {
        hideProgress()
        normalCaption()
    }

    private fun showProgress(indeterminate: Boolean = false) {
        progressView.isIndeterminate = indeterminate
        progressView.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        progressView.visibility = View.GONE
    }

    fun setText(text: String) {
        captionTextView.text = text
    }

    fun showCaption() {
        captionTextView.visibility = View.VISIBLE
    }

    fun hideCaption() {
        captionTextView.visibility = View.GONE
    }

    // Holds the current state; it is null until the first setState, and until then
    // onCreateDrawableState treats it as NEED_DOWNLOAD.
    private var downloadState: State? = null

    private fun onProgressChanged(
        progress: Int
    ) {

        // Cancelling first makes a new target take over from wherever a running animation had
        // reached.
        progressBarAnimator.cancel()

        // With a single value, the ObjectAnimator reads its start value from the property, so the
        // bar moves from its current progress to the new one.
        progressBarAnimator.setIntValues(progress)

        progressBarAnimator.start()
    }

    // Created on first use; with autoCancel set, starting it also cancels any other ObjectAnimator
    // running on the same target and property.
    private val progressBarAnimator by lazy {
        ObjectAnimator
            .ofInt(progressView, ProgressProperty, 0)
            .apply {
                setAutoCancel(true)
                interpolator = ProgressInterpolator
                duration = ProgressAnimationDuration
            }
    }

    private fun setProgressCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textProgressStyle)
    }

    private fun normalCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textNormalStyle)
    }

    private fun setErrorCaption() {
        TextViewCompat.setTextAppearance(captionTextView, textErrorStyle)
    }

    enum class State {
        NEED_DOWNLOAD,
        IN_QUEUE,
        DOWNLOADING,
        PAUSED,
        UPDATE,
        DOWNLOADED,
        ERROR_NO_SPACE,
        ERROR,
    }

    interface StringProvider {
        fun getDownloadingString(downloadedSize: Long): String
        fun getDownloadedString(downloadedSize: Long): String
        fun getDownloadAvailable(totalSize: Long): String
        fun getPausedString(): String
        fun getInQueueString(): String
        fun getErrorString(): String
        fun getUpdateString(): String
        fun getNoSpaceErrorString(): String
    }

    companion object {
        private const val ProgressAnimationDuration = 80L
        internal val ProgressInterpolator = LinearInterpolator()
        /**
         * Exposes ProgressBar.progress as an animatable Int property, reading and writing it
         * directly.
         */
        internal val ProgressProperty = object : Property<ProgressBar, Int>(Int::class.java, "progress") {
            override fun get(`object`: ProgressBar): Int {
                return `object`.progress
            }

            override fun set(`object`: ProgressBar, value: Int) {
                `object`.progress = value
            }
        }

    }
}
