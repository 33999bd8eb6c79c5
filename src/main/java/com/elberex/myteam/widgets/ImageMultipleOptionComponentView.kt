/*
 * Binds a ComponentData to a picture and a check mark. The ImageMultipleComponent supplies the
 * picture's error icon, corner radius and image, and the presence of IsSelectedComponent sets the
 * mark.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageMultipleComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.dp
import com.elberex.core.view.image.ElberexImageView
import com.elberex.myteam.R

/**
 * A picture answer option of a question the employee answered with several options, marked when
 * it is one of them. Taps are handled by the holder, which opens the picture.
 */
class ImageMultipleOptionComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var imageView: ElberexImageView
    private lateinit var selection: CompoundButton

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.option_image)
        // Both views come from the inflated children, so setData works only after onFinishInflate.
        selection = findViewById(R.id.option_button)
    }

    fun setData(data: ComponentData) {
        // Without this component the image keeps its previous picture, error icon and radius.
        data.get(ImageMultipleComponent::class.java)?.let {
            // The error icon and radius are set before setImage, so they already apply to this
            // load.
            imageView.setErrorDesc(it.errorDesc)
            imageView.setRadius(context.dp(it.round).toFloat())
            imageView.setImage(it.image)
        }
        // The mark depends only on the presence of the component and is set on every bind, so it
        // never carries over from a reused view.
        selection.isChecked = data.contains(IsSelectedComponent)
    }
}
