/*
 * Binds one MaterialsDto row of the detalization list. It picks a type-specific placeholder icon,
 * chooses between the real image and the stub, and fills in the title, score and completion date.
 * refreshState runs for each bound item and rewrites the views it touches, because the holder is
 * reused between rows. The click listener set in init reads actualData at click time, so it
 * forwards whichever item is bound when the click happens. Icons come from two providers looked up
 * in the application assembly, and dates are formatted by the injected TimeHandler.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialTypes
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.time.TimeHandler
import com.elberex.rating.R
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ItemHolder(
    view: View,
    presenter: DetalizationPresenter,
    private val timeHandler: TimeHandler,
) : ScreenViewHolder<Any, DetalizationPresenter>(view, presenter) {

    /**
     * imageView overlaps the stub pair, and refreshState makes only one of the two groups visible
     * at a time.
     */
    private val imageView: ElberexImageComponentView =
        view.findViewById(R.id.detalization_image_icon)
    private val imageStub: ElberexImageComponentView = view.findViewById(R.id.image_stub)
    private val imageStubBg: ElberexImageComponentView = view.findViewById(R.id.image_stub_bg)
    private val title: TextView = view.findViewById(R.id.title)
    private val points: TextView = view.findViewById(R.id.points)
    private val date: TextView = view.findViewById(R.id.best_turn_date)
    private val isNewBadge: ImageView = view.findViewById(R.id.is_new)

    /**
     * Both providers are resolved from the application assembly once per holder instance rather
     * than passed in through the constructor.
     */
    private val materialIconProvider: MaterialIconProvider =
        BaseApp.getApplication().getAssembly().getInstance(MaterialIconProvider::class.java)

    private val contentIconProvider: ContentIconProvider =
        BaseApp.getApplication().getAssembly().getInstance(ContentIconProvider::class.java)

    /**
     * Any object other than a MaterialsDto throws ClassCastException here. A type outside the four
     * handled strings leaves the placeholder set for the row this holder showed before.
     */
    override fun refreshState(o: Any) {
        val bean = o as com.elberex.rating.services.dtos.MaterialsDto
        when (bean.type) {
            "interviews" -> {
                imageStub.placeholder = (
                    ContextCompat.getDrawable(
                        itemView.context,
                        contentIconProvider.getIconSecondary("interviews")
                    )
                )
            }
            "tests" -> {
                // A test that is under check gets the checking icon instead of the tests icon.
                if (bean.isChecking() == 1) {
                    imageStub.placeholder = (
                        ContextCompat.getDrawable(
                            itemView.context,
                            contentIconProvider.getIconSecondary("checking")
                        )
                    )
                } else {
                    imageStub.placeholder = (
                        ContextCompat.getDrawable(
                            itemView.context,
                            contentIconProvider.getIconSecondary("tests")
                        )
                    )
                }
            }
            "trainings" -> {
                imageStub.placeholder = (
                    ContextCompat.getDrawable(
                        itemView.context,
                        materialIconProvider.getIconSecondary("trainings")
                    )
                )
            }
            "material" -> {
                // Unsupported material subtypes use a fixed local drawable instead of asking the
                // provider.
                if (MaterialTypes.isNotSupported(bean.subtype)) {
                    imageStub.placeholder = (
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_stub_unsupported_material_bg_secondary
                        )
                    )
                } else {
                    imageStub.placeholder = (
                        ContextCompat.getDrawable(
                            itemView.context,
                            materialIconProvider.getIconSecondary(bean.subtype)
                        )
                    )
                }
            }
        }
        // The stub is passed a null image, so the placeholder chosen above is what it has to show.
        imageStub.setImage(null)

        // The wide image is used only when it has some size. For example, an imageWide with no
        // sizes and an image with sizes gives image, and if neither has sizes the result can be a
        // non-null image that still has no size.
        val image = if (bean.imageWide?.hasAnySize() == true) {
            bean.imageWide
        } else {
            bean.image
        }
        // INVISIBLE rather than GONE keeps the hidden views' space in the layout.
        if (image?.hasAnySize() == true) {
            imageStub.visibility = View.INVISIBLE
            imageStubBg.visibility = View.INVISIBLE
            imageView.visibility = View.VISIBLE
        } else {
            imageStub.visibility = View.VISIBLE
            imageStubBg.visibility = View.VISIBLE
            imageView.visibility = View.INVISIBLE
        }
        // imageView is passed the chosen image even when it is null or has no size and the view is
        // hidden.
        imageView.setImage(image)
        title.text = bean.name
        // A completeDate of 0 or less hides the date view.
        date.visibility = if (bean.completeDate > 0) View.VISIBLE else View.GONE

        // Exactly one of three score styles is applied. Not started shows the reachable maxScores.
        // A failed attempt shows currentScores in the wrong colour. Anything else shows
        // currentScores out of maxScores, such as 7 of 10, with the plural form picked by
        // maxScores.
        if (bean.isNotStarted()) {
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))
            points.text = itemView.context.resources.getQuantityString(
                R.plurals.achievements_rating_can_get_text,
                bean.maxScores, bean.maxScores
            )
        } else if (bean.isFail()) {
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            points.text = itemView.context.resources.getQuantityString(
                R.plurals.common_point_number_text,
                bean.currentScores, bean.currentScores
            )
            date.text = timeHandler.getFormattedDate(bean.completeDate)
        } else {
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.correct))
            points.text = itemView.context.resources.getQuantityString(
                R.plurals.common_point_number_fraction_column_text,
                bean.maxScores, bean.currentScores, bean.maxScores
            )
            date.text = timeHandler.getFormattedDate(bean.completeDate)
        }

        // This check runs after the score branches, so an item under check always ends with the
        // under-check text and the disabled colour, whichever branch ran.
        if (bean.isChecking() == 1) {
            points.text = itemView.context.getString(com.elberex.core.R.string.common_test_results_under_check_text)
            points.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    com.elberex.core.R.color.disabled
                )
            )
        }

        // The new badge depends on isChecked(), not on isChecking().
        isNewBadge.visibility = if (bean.isChecked() == 1) View.VISIBLE else View.GONE
    }

    init {
        itemView.setOnClickListener {
            // When actualData is null the click does nothing, and any other type fails the cast.
            actualData?.let {
                presenter.onMaterialClick(it as com.elberex.rating.services.dtos.MaterialsDto)
            }
        }
    }
}
