/*
 * Renders one answered survey question from a ComponentData whose data map is keyed by component
 * class. It shows a numbered question line, an optional comment, a "; "-joined text answer and a
 * horizontal strip of answer images. Each constructor inflates the holder layout into this view
 * and attaches the image list to a private ImageAdapter that keeps its own copy of the images.
 * setData sets every section's text or visibility on each call, so a reused view shows nothing
 * left over from earlier data. Clicks on the strip and its items are passed back up to this view's
 * own click handling.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringOptionsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.dp
import com.elberex.core.inflate
import com.elberex.core.screens.rewards_cmn.SpaceItemDecoration
import com.elberex.core.view.image.ElberexImageView

class SurveyQuestionComponentView : FrameLayout {

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.item_survey_answers_question_component_holder, this)
        findViewById<RecyclerView>(R.id.image_option_list).adapter = imageAdapter
        findViewById<RecyclerView>(R.id.image_option_list).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val spacingInPixelsAnswers = context.dp(4)
        findViewById<RecyclerView>(R.id.image_option_list).addItemDecoration(SpaceItemDecoration().left(spacingInPixelsAnswers).right(spacingInPixelsAnswers))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_survey_answers_question_component_holder, this)
        findViewById<RecyclerView>(R.id.image_option_list).adapter = imageAdapter
        findViewById<RecyclerView>(R.id.image_option_list).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val spacingInPixelsAnswers = context.dp(4)
        findViewById<RecyclerView>(R.id.image_option_list).addItemDecoration(SpaceItemDecoration().left(spacingInPixelsAnswers).right(spacingInPixelsAnswers))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_survey_answers_question_component_holder, this)
        findViewById<RecyclerView>(R.id.image_option_list).adapter = imageAdapter
        findViewById<RecyclerView>(R.id.image_option_list).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val spacingInPixelsAnswers = context.dp(4)
        findViewById<RecyclerView>(R.id.image_option_list).addItemDecoration(SpaceItemDecoration().left(spacingInPixelsAnswers).right(spacingInPixelsAnswers))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.item_survey_answers_question_component_holder, this)
        findViewById<RecyclerView>(R.id.image_option_list).adapter = imageAdapter
        findViewById<RecyclerView>(R.id.image_option_list).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val spacingInPixelsAnswers = context.dp(4)
        findViewById<RecyclerView>(R.id.image_option_list).addItemDecoration(SpaceItemDecoration().left(spacingInPixelsAnswers).right(spacingInPixelsAnswers))
    }

    /**
     * Although it is declared after the constructors, this initializer runs before every secondary
     * constructor body, so the adapter handed to the RecyclerView there is never null.
     */
    private val imageAdapter = ImageAdapter()

    /**
     * Besides storing l, this makes a click on the image list call this view's performClick, so
     * the click reaches l as well; item clicks from ImageAdapter land on the list and follow the
     * same path.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)
        findViewById<RecyclerView>(R.id.image_option_list).setOnClickListener {
            performClick()
        }
    }

    fun setData(data: ComponentData) {
        // Builds the question line from up to two parts: a progress count of 3 (converted with
        // toInt) and a title of "Your rating?" give "3. Your rating?"; with neither component the
        // text becomes an empty string.
        val text = StringBuilder()
        (data.data[ProgressComponent::class.java] as? ProgressComponent)?.apply {
            text.append("${count.toInt()}. ")
        }

        (data.data[TitleComponent::class.java] as? TitleComponent)?.apply {
            // A null title adds nothing, which leaves only the numbered prefix when progress is
            // present.
            title?.apply {
                text.append(this)
            }
        }

        findViewById<TextView>(R.id.question_text).text = text.toString()

        val comment = (data.data[CommentComponent::class.java] as? CommentComponent)?.comment
        // Only a null comment hides the block; an empty string still shows the comment layout,
        // with blank text.
        if (comment != null) {
            findViewById<LinearLayout>(R.id.comment_text_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.comment_text).text = comment
        } else {
            findViewById<LinearLayout>(R.id.comment_text_layout).visibility = View.GONE
        }

        (data.data[StringOptionsComponent::class.java] as? StringOptionsComponent)?.apply {
            // Options ["Yes", "No"] show as "Yes; No"; an empty list keeps the field visible but
            // blank.
            findViewById<TextView>(R.id.answer_text).visibility = View.VISIBLE
            findViewById<TextView>(R.id.answer_text).text = options.joinToString("; ")
        } ?: kotlin.run {
            findViewById<TextView>(R.id.answer_text).visibility = View.GONE
        }

        (data.data[ImageOptionsComponent::class.java] as? ImageOptionsComponent)?.apply {
            findViewById<FrameLayout>(R.id.image_option_list_layout).visibility = View.VISIBLE
            imageAdapter.setImages(images)
        } ?: kotlin.run {
            findViewById<FrameLayout>(R.id.image_option_list_layout).visibility = View.GONE
        }
    }

    private class ImageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val images = mutableListOf<Image>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // parent is the RecyclerView, so an item click calls its performClick and reaches the
            // listener installed in setOnClickListener, if one was set.
            return object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_image_holder)) {}.apply {
                itemView.setOnClickListener {
                    parent.performClick()
                }
            }
        }

        override fun getItemCount() = images.size

        /**
         * Items whose root view is not an ElberexImageView stay blank.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? ElberexImageView)?.apply {
                setImage(images[position])
            }
        }

        fun setImages(images: List<Image>) {
            // Clearing and then copying keeps this list separate from the caller's list;
            // notifyDataSetChanged makes every visible item rebind.
            this.images.clear()
            this.images.addAll(images)
            notifyDataSetChanged()
        }
    }
}
