/*
 * Binds a ComponentData to a survey question head. ProgressComponent fills the progress line,
 * TitleComponent the question text and QuestionImageComponent the picture; each part is hidden or
 * emptied when its component is absent. The bound picture is also kept in the image field, so a
 * tap on imageView passes it to the listener registered through setOnImageClickListener.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.QuestionImageComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.dp
import com.elberex.core.view.image.ElberexImageView
import com.elberex.myteam.R

/**
 * Head of one survey question page: its number among all questions, the question text and an
 * optional picture. Its children come from the layout that holds it.
 */
class QuestionComponentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var progressText: TextView
    private lateinit var titleText: TextView
    private lateinit var imageView: ElberexImageView

    /**
     * Picture of the bound question; it is null when that question has none.
     */
    private var image: Image? = null
    /**
     * Stays null until a listener is registered; taps made before then are ignored.
     */
    private var onImageClickListener: ((Image) -> Unit)? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        progressText = findViewById(R.id.question_progress)
        titleText = findViewById(R.id.question_title)
        imageView = findViewById(R.id.question_image)
        // Only a shown picture can be tapped; the listener gets the picture of the bound question.
        imageView.setOnClickListener {
            image?.let { onImageClickListener?.invoke(it) }
        }
    }

    fun setOnImageClickListener(listener: (Image) -> Unit) {
        onImageClickListener = listener
    }

    /**
     * Each part is reset on every bind, so a recycled view never keeps the previous question.
     */
    fun setData(data: ComponentData) {
        val progress = data.get(ProgressComponent::class.java)
        if (progress != null) {
            // count and max are converted with toInt to fill the two placeholders, for example 3
            // and 10 for the third of ten questions.
            progressText.text = context.getString(
                R.string.myteam_survey_question_progress_text,
                progress.count.toInt(),
                progress.max.toInt()
            )
            progressText.visibility = View.VISIBLE
        } else {
            progressText.visibility = View.GONE
        }

        // A missing title shows empty text rather than the previous question's.
        titleText.text = data.get(TitleComponent::class.java)?.title ?: ""

        val questionImage = data.get(QuestionImageComponent::class.java)
        // Set before the visibility branch, so a question without a picture also clears the one a
        // tap would open.
        image = questionImage?.image
        if (questionImage != null) {
            imageView.setErrorDesc(questionImage.errorDesc)
            imageView.setRadius(context.dp(questionImage.round).toFloat())
            imageView.setImage(questionImage.image)
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.GONE
        }
    }
}
