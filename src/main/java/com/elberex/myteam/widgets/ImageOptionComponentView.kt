/*
 * Binds a picture option from a ComponentData. The drawable of ImageErrorComponent becomes the
 * error icon, ImageComponent's image is loaded, and the presence of IsSelectedComponent checks the
 * mark. Each component is optional and is read on every bind.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.image.ErrorDesc
import com.elberex.myteam.R

/**
 * A picture answer option of a single-choice question, marked when the employee chose it.
 * Taps are handled by the holder, which opens the picture.
 */
class ImageOptionComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var imageView: ElberexImageView
    private lateinit var selection: CompoundButton

    override fun onFinishInflate() {
        super.onFinishInflate()
        imageView = findViewById(R.id.option_image)
        // Both views are looked up once, after inflation; setData needs them.
        selection = findViewById(R.id.option_button)
    }

    fun setData(data: ComponentData) {
        // The error icon is set before the load starts, so a failed load already shows it.
        data.get(ImageErrorComponent::class.java)?.let {
            // Without an ImageErrorComponent the view keeps whatever error icon it had.
            imageView.setErrorDesc(ErrorDesc(it.drawableRes))
        }
        // Without an ImageComponent no load starts and the previous picture stays on the view.
        data.get(ImageComponent::class.java)?.let {
            imageView.setImage(it.image)
        }
        // The mark is reset on every bind from the presence of the component alone.
        selection.isChecked = data.contains(IsSelectedComponent)
    }
}
