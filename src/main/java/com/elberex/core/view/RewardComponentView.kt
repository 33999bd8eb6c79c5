/*
 * Shows one reward tile by inflating a fixed layout into itself. setMaterial then sets the badges,
 * the image tint and the texts according to which component classes are present in the material's
 * data map. Each lookup keys the map by class and tests the value with is, so a missing entry
 * counts as absent. setMaterial can run again on the same view: visibility and tint are
 * recomputed, but the score and name texts change only when their component is present.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.elberex.core.R
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.image.ElberexImageView

class RewardComponentView : FrameLayout {
  constructor(context: Context) : super(context) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    init()
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
  ) {
    init()
  }

  private fun init() {
    // No parent is passed to inflate, so the inflated root's own layout_ attributes are dropped
    // and addView gives it FrameLayout's default parameters.
    View.inflate(context, R.layout.reward_component, null)
      .apply { addView(this) }
  }

  fun setMaterial(material: ComponentData) {
    findViewById<TextView>(R.id.is_new).visibility =
      if (material.data[IsNewComponent::class.java] is IsNewComponent) View.VISIBLE else View.GONE
    findViewById<AppCompatImageView>(R.id.comment).visibility =
      if (material.data[HasCommentComponent::class.java] is HasCommentComponent) View.VISIBLE else View.GONE
    findViewById<AppCompatImageView>(R.id.lock).visibility =
      if (material.data[IsLockComponent::class.java] is IsLockComponent) View.VISIBLE else View.GONE
    // A locked reward is dimmed with surfaceTransparent. The filter is cleared otherwise because a
    // reused view may still carry the tint from an earlier locked item.
    if (material.data[IsLockComponent::class.java] is IsLockComponent) findViewById<ElberexImageView>(R.id.image).setColorFilter(
      ContextCompat.getColor(
        context,
        R.color.surfaceTransparent
      )
    ) else findViewById<ElberexImageView>(R.id.image).setColorFilter(null)
    findViewById<ElberexImageView>(R.id.image).setComponent(material)
    // The title goes to the score view and the description to the name view. The score is coloured
    // with descriptionColor, used as a colour resource id. Without this component the previous
    // texts stay.
    material.data[TitleDescriptionComponent::class.java].let { it as? TitleDescriptionComponent }?.apply {
      findViewById<TextView>(R.id.score).text = this.title
      findViewById<TextView>(R.id.name).text = this.description
      findViewById<TextView>(R.id.score).setTextColor(
        ContextCompat.getColor(
          context,
          this@apply.descriptionColor
        )
      )
    }
    if (material.data[IsLockComponent::class.java] is IsLockComponent) {
      findViewById<ElberexImageView>(R.id.image).setColorFilter(
        ContextCompat.getColor(
          context,
          R.color.surfaceTransparent
        )
      )
    } else {
      findViewById<ElberexImageView>(R.id.image).setColorFilter(null)
    }
    // The category is shown only when its component exists; otherwise the view is removed from
    // layout.
    if (material.data[CategoryComponent::class.java] is CategoryComponent) {
      findViewById<TextView>(R.id.category).isVisible = true
      findViewById<TextView>(R.id.category).text =
        material.data[CategoryComponent::class.java].let { it as? CategoryComponent }?.category
    } else {
      findViewById<TextView>(R.id.category).isGone = true
    }
  }
}
