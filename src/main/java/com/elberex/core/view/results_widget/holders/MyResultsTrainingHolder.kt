/*
 * Draws one result summary row with an arc diagram, a title and three counts. refreshState passes
 * the counts to initData, which sets the arc scale and the title. refreshState then shows or hides
 * the failed column according to the TestType fixed at construction, and writes the three counts
 * as text.
 */
package com.elberex.core.view.results_widget.holders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.results_widget.ResultData
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyResultsTrainingHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    private val testType: TestType
) :
    ScreenViewHolder<ResultData, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    enum class TestType {
        TRAININGS, TESTS, INTERVIEWS, LEARNING_PROGRAMS, ALL
    }

    /**
     * A row click sends "results" together with the row's current data, whereas a click on the
     * whole group in MyResultsHolder sends null.
     */
    init {
        itemView.setOnClickListener {
            presenter.onWidgetClick("results", null, actualData)
        }
    }

    /**
     * The scale is the sum of all three counts. With notStarted 2, failed 1 and passed 3, the
     * maximum is 6 and sectors are drawn only for passed (3) and failed (1), so not-started items
     * only widen the scale.
     */
    private fun initData(notStarted: Int, failed: Int, passed: Int, moduleName: String?) {
        val maxCount = notStarted + failed + passed
        itemView.findViewById<ArcSectorDiagram>(R.id.arc).setMaxCount(maxCount.toFloat())
        itemView.findViewById<ArcSectorDiagram>(R.id.arc).setValues(
            arrayListOf(
                SectorItem(itemView.context, R.color.correct, passed.toFloat()),
                SectorItem(itemView.context, R.color.wrong, failed.toFloat())
            ),
            true
        )

        // This reads the holder's actualData property, not a parameter. Only "tests", "all" and
        // "interviews" get fixed labels; every other type, trainings included, is labelled with
        // moduleName.
        val type = when (actualData.type) {
            "tests" -> itemView.context.getString(R.string.common_tests_text)
            "all" -> itemView.context.getString(R.string.myresults_stat_total_title_text)
            "interviews" -> itemView.context.getString(R.string.common_surveys_text)
            else -> moduleName
        }
        // The title joins the label and the plural form chosen for maxCount, so the example above
        // reads as the label followed by the text for 6 materials.
        itemView.findViewById<TextView>(R.id.title).text = String.format(
            "%s, %s", type, itemView.context.resources.getQuantityString(
                R.plurals.common_d_materials_text, maxCount, maxCount
            )
        )
    }

    override fun refreshState(actualData: ResultData) {
        val amount = actualData.amount
        initData(amount.notStarted, amount.fail, amount.success, actualData.moduleName)
        // This depends on testType, which the adapter chose from the view type, not on
        // actualData.type. Only INTERVIEWS hides the failed column and the divider, and every
        // other type sets them back to visible.
        when (testType) {
            TestType.INTERVIEWS -> {
                itemView.findViewById<FrameLayout>(R.id.failed).visibility = View.GONE
                itemView.findViewById<View>(R.id.optional_divider).visibility = View.GONE
            }
            else -> {
                itemView.findViewById<FrameLayout>(R.id.failed).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.optional_divider).visibility = View.VISIBLE
            }
        }

        itemView.findViewById<TextView>(R.id.not_started_count).text = amount.notStarted.toString()
        itemView.findViewById<TextView>(R.id.failed_count).text = amount.fail.toString()
        itemView.findViewById<TextView>(R.id.passed_count).text = amount.success.toString()
    }
}
