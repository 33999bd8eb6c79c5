/*
 * Shows an image in an ImageView subclass, loading it through Glide with a shape transformation
 * chosen from XML attributes or from setters. Each constructor reads the styled attributes into
 * style, size, radius, placeholder, scale type and image type. applyOptions then turns style and
 * scale type into requestOptions, and one request listener is installed that records load state
 * and forwards outcomes to glideListeners. setImage(Image) waits for layout via post so width and
 * height can choose a size when autoSize is on. setImageBySize then resolves a url, prefers a
 * same-named file in filesDir, and starts the Glide request.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elberex.commonresources.R
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.dp
import com.elberex.commonresources.glide.RoundedCornersWithCondition
import java.io.File

class ElberexImageComponentView : AppCompatImageView {

    private var style: Style = Style.Squad
    private var size: Image.Size = Image.Size.ORIGIN
    private var radius: Int = 0
    private var typeImage: TypeImage = TypeImage.NORMAL
    /**
     * Checked only inside init, which constructors run while this is still false, so
     * setIgnoreAttrs only matters for a later explicit init call.
     */
    private var ignoreAttrs: Boolean = false
    private var autoSize: Boolean = false
    /**
     * Becomes true on success and false on failure, and is not reset when a new load starts, so it
     * reports the last finished request.
     */
    private var isImageLoaded = false

    /**
     * For a non-null Image, listeners get onStart first, then onSuccess or onError from the
     * request listener; a null Image goes straight to onError.
     */
    var glideListeners: MutableList<GlideListener> = mutableListOf()
    /**
     * applyOptions overwrites this with null for Squad and with a circle crop for Circle, so a
     * value assigned from outside survives only for Round with radius 0.
     */
    var requestOptions: RequestOptions? = null
    private var requestListener: RequestListener<Drawable>? = null

    fun isImageLoaded() = isImageLoaded

    var placeholder: Drawable? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    fun setPlaceholderRes(@DrawableRes placeholderId: Int) {
        placeholder = ContextCompat.getDrawable(context, placeholderId)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        if (!ignoreAttrs && attrs != null) {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.ElberexImageComponentView, 0, 0)
            try {

                autoSize = attributes.getBoolean(R.styleable.ElberexImageComponentView_autosize, autoSize)

                // Style.valueOf uses attribute codes rather than ordinals; the default, Squad's
                // ordinal 0, maps back to Squad.
                style = Style.valueOf(attributes.getInteger(R.styleable.ElberexImageComponentView_image_style, style.ordinal))

                // Both the default 3 and any unknown value resolve to ORIGIN.
                size = when (attributes.getInteger(R.styleable.ElberexImageComponentView_size_image, 3)) {
                    0 -> Image.Size.SMALL
                    1 -> Image.Size.MEDIUM
                    2 -> Image.Size.LARGE
                    3 -> Image.Size.ORIGIN
                    else -> Image.Size.ORIGIN
                }

                radius = attributes.getInteger(R.styleable.ElberexImageComponentView_radius_image, radius)

                placeholder = attributes.getDrawable(R.styleable.ElberexImageComponentView_placeholder)

                // The integer is used as an index into ScaleType.values(), so it must follow that
                // enum's declaration order.
                scaleType = ScaleType.values()[attributes
                    .getInt(R.styleable.ElberexImageComponentView_android_scaleType, ScaleType.CENTER_CROP.ordinal)]

                // The default type 1 gives NORMAL; any other stored value gives WIDE.
                typeImage = TypeImage.valueOf(attributes.getInteger(R.styleable.ElberexImageComponentView_type_image, typeImage.type))

                // Options are built only when attrs are present; a view created in code keeps the
                // default Squad style and no requestOptions.
                applyOptions()
            } finally {
                attributes.recycle()
            }
        }
        // Runs on every constructor path, with or without attrs, so setImageBySize always has a
        // listener to attach.
        applyRequestListener()
        // In the layout editor preview, the placeholder is shown, or the platform gallery icon
        // when none is set.
        if (isInEditMode) {
            if (placeholder != null) {
                setImageDrawable(placeholder)
            } else {
                setImageResource(android.R.drawable.ic_menu_gallery)
            }
        }
    }

    private fun applyRequestListener(){
        requestListener = object : RequestListener<Drawable>{
            override fun onLoadFailed(e: GlideException?, model: Any?,target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                isImageLoaded = false
                glideListeners.forEach { it?.onError(this@ElberexImageComponentView.placeholder)}
                // Returning false lets Glide carry on with its default handling of the target.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                isImageLoaded = true
                glideListeners.forEach { it?.onSuccess(resource)}
                return false
            }
        }
    }

    private fun applyOptions() {
        // The scale-type transformation is only used by Round; Circle and Squad ignore it.
        val type: BitmapTransformation = when (scaleType) {
            ScaleType.FIT_CENTER -> FitCenter()
            else -> CenterCrop()
        }

        requestOptions = when (style) {
            Style.Squad -> null
            Style.Round -> {
                // Example: Round with radius 8 gives transform(CenterCrop,
                // RoundedCornersWithCondition(context.dp(8))); with radius 0 the previous
                // requestOptions is kept.
                if (radius > 0)RequestOptions().transform(
                    type,
                    RoundedCornersWithCondition(context.dp(radius))
                )
                else requestOptions
            }
            Style.Circle -> RequestOptions.circleCropTransform()
        }
    }

    fun setIgnoreAttrs(value: Boolean){
        ignoreAttrs = value
        applyOptions()
    }

    fun setStyle(style: Style) {
        this.style = style
        applyOptions()
    }

    /**
     * applyOptions does not read autoSize, which takes effect at the next setImage(Image).
     */
    fun setAutosize(value: Boolean) {
        autoSize = value
        applyOptions()
    }

    /**
     * typeImage is only read by setImage(Image) when autoSize is on, so this changes nothing until
     * then.
     */
    fun setTypeImage(typeImage: TypeImage){
        this.typeImage = typeImage
        applyOptions()
    }

    fun setImage(image: Image?) {
        // Deferred with post so width and height are measured before autosize reads them; without
        // autoSize the size from the attributes is kept.
        post {
            if (autoSize) size = when(typeImage){
                TypeImage.NORMAL -> Image.Ratio.autosize(width, height)
                TypeImage.WIDE -> Image.WideRatio.autosize(width, height)
            }
            setImageBySize(image)
        }
    }

    companion object AlphaConstants {
        const val ALPHA_100 = 1f
        const val ALPHA_20 = 0.2f
    }

    fun setImage(@DrawableRes drawableRes: Int) {
        setImage(ContextCompat.getDrawable(context, drawableRes))
    }

    /**
     * Goes through Glide so the current requestOptions shape a local drawable the same way as a
     * remote image; a non-bitmap drawable is also passed as the request's placeholder.
     */
    private fun setImage(drawable: Drawable?) {
        with(Glide.with(context).load(drawable)) {
            if (requestOptions != null) apply(requestOptions!!)
            if (drawable !is BitmapDrawable) placeholder(drawable)
            into(this@ElberexImageComponentView)
        }
    }

    fun setImageBySize(image: Image?) {

        if (image != null) {
            glideListeners.forEach {
                it?.onStart()
            }
            // Uses the exact size when the image has it, otherwise getAnySizeUrl's fallback for
            // that size; the result can be null.
            val url: String? =
                if (image.hasSize(size)) image.getApiFile(size)
                    ?.url else image.getAnySizeUrl(size)


            // A copy of the file stored under filesDir is loaded instead of the url when present
            var cacheUrl =  if (url !=null) StringBuilder().apply {
                append(context.filesDir.absolutePath)
                append("/")
                append(url.substring(url.lastIndexOf("/")+1,url.length))
            }.toString() else ""

            val cacheFile = File(cacheUrl)

            with(Glide.with(context).asDrawable()) {

                // A stored file wins over the network url.
                val builder = if (cacheFile.exists()) load(cacheFile) else load(url)
                builder.listener(requestListener)
                // ALL keeps both the fetched data and the transformed result in Glide's disk
                // cache.
                builder.diskCacheStrategy(DiskCacheStrategy.ALL)
                requestOptions?.let { options ->
                    builder.apply(options)
                }
                placeholder?.let { placeholder -> builder.placeholder(placeholder) }
                builder.into(this@ElberexImageComponentView)
            }
        } else {
            // A null Image shows the placeholder through setImage(Drawable), so requestOptions
            // still apply, and onError is sent without onStart.
            placeholder?.let { setImage(it) }
            glideListeners.forEach { it?.onError(placeholder) }
        }
    }

    interface GlideListener {
        fun onStart()

        fun onSuccess(drawable: Drawable?)

        fun onError(placeholder: Drawable?)
    }

    enum class Style {
        Squad, Round, Circle;

        companion object {
            /**
             * Attribute codes differ from ordinals: 2 gives Round, 3 gives Circle, and 0, 1 or
             * anything else gives Squad.
             */
            fun valueOf(type: Int) = when (type) {
                2 -> Round
                3 -> Circle
                else -> Squad
            }
        }
    }

    /**
     * type is the integer stored in the type_image attribute.
     */
    enum class TypeImage(val type: Int) {
        NORMAL(1),
        WIDE(2);

        companion object {
            fun valueOf(type: Int ) = when (type) {
                1 -> NORMAL
                else -> WIDE
            }
        }
    }
}
