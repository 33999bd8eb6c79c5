/*
 * Draws two sector diagrams of training time, one split into four parts of the day and one into
 * seven weekdays, with a percent label and a colored dot for each part. initDates is the only
 * entry point. It totals each list and turns every entry into a share of that total. It writes the
 * rounded share into the matching row through setValue, then hands one SectorItem per entry to the
 * diagram. Rows and diagrams are looked up lazily from root on first use, so root must already
 * hold the inflated layout when initDates first runs.
 */
package com.elberex.results.screens.learn_statistic_chart

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import kotlin.math.roundToInt

class LearnStatisticChartAndroidView
    : StatisticCommonAndroidView<LearnStatisticChartPresenter>() {

    private val morning by lazy {
        root.findViewById<ViewGroup>(R.id.morning)
    }

    private val day by lazy {
        root.findViewById<ViewGroup>(R.id.day)
    }

    private val evening by lazy {
        root.findViewById<ViewGroup>(R.id.evening)
    }

    private val night by lazy {
        root.findViewById<ViewGroup>(R.id.night)
    }

    private val monday by lazy {
        root.findViewById<ViewGroup>(R.id.monday)
    }

    private val tuesday by lazy {
        root.findViewById<ViewGroup>(R.id.tuesday)
    }


    private val wednesday by lazy {
        root.findViewById<ViewGroup>(R.id.wednesday)
    }

    private val thursday by lazy {
        root.findViewById<ViewGroup>(R.id.thursday)
    }

    private val friday by lazy {
        root.findViewById<ViewGroup>(R.id.friday)
    }

    private val saturday by lazy {
        root.findViewById<ViewGroup>(R.id.saturday)
    }

    private val sunday by lazy {
        root.findViewById<ViewGroup>(R.id.sunday)
    }

    private val diagramDays by lazy {
        root.findViewById<ArcSectorDiagram>(R.id.diagram_days)
    }

    private val diagramTimes by lazy {
        root.findViewById<ArcSectorDiagram>(R.id.diagram_times)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_learn_statistic_chart
    }

    override fun bindView(view: View) {
    }

    // dayTime must have at least four entries and weekTime at least seven, or indexing throws. Any
    // extra entries are ignored. By the color mapping, index 0 is morning and Monday.
    fun initDates(dayTime: List<Int>, weekTime: List<Int>) {
        val items = mutableListOf<SectorItem>()
        var sumDayTime = 0f

        for (i in 0..3) {
            sumDayTime += dayTime[i]
        }

        // The scale is 100 because each sector value is a percentage, or 25 for each of the four
        // parts when there is no time at all.
        diagramTimes.setMaxCount(100f)
        for (i in 0..3) {
            @ColorRes var res = 0
            // Example: dayTime [30, 10, 0, 20] sums to 60, so morning is 50, day is 16.67 (label
            // 17), evening is 0 and night is 33.33 (label 33).
            val percent = if (sumDayTime == 0f) 0f else dayTime[i] / sumDayTime * 100f
            // With a zero total, the labels read 0% but each sector still gets 25, so the diagram
            // shows four equal quarters instead of an empty ring.
            val percentValue = if (sumDayTime == 0f) 25f else percent
            // Only the labels are rounded; the diagram keeps the exact share. Rounded labels need
            // not add up to 100: three equal thirds show 33% each.
            val percentRound = percent.roundToInt()
            when (i) {
                0 -> res = R.color.morning.also { setValue(morning, percentRound, it) }
                1 -> res = R.color.day.also { setValue(day, percentRound, it) }
                2 -> res = R.color.evening.also { setValue(evening, percentRound, it) }
                3 -> res = R.color.night.also { setValue(night, percentRound, it) }
            }
            items.add(SectorItem(context, res, percentValue))
        }

        diagramTimes.setValues(items, true)
        val weekItems = mutableListOf<SectorItem>()

        var sumWeekTime = 0f

        for (i in 0..6) {
            sumWeekTime += weekTime[i]
        }

        // With no weekly time, each day gets a value of 1 on a scale of 7, so seven equal sectors
        // fill the diagram while every label reads 0%.
        if (sumWeekTime == 0f) {
            diagramDays.setMaxCount(7f)
        } else {
            diagramDays.setMaxCount(100f)
        }

        for (i in 0..6) {
            @ColorRes var res = 0
            val percent = if (sumWeekTime == 0f) 0f else weekTime[i] / sumWeekTime * 100f
            // The value 1 only fits together with the scale of 7 set above. Changing one without
            // the other breaks the even split.
            val percentValue = if (sumWeekTime == 0f) 1f else percent
            val percentRound = percent.roundToInt()
            when (i) {
                0 -> res = R.color.monday.also { setValue(monday, percentRound, it) }
                1 -> res = R.color.tuesday.also { setValue(tuesday, percentRound, it) }
                2 -> res = R.color.wednesday.also { setValue(wednesday, percentRound, it) }
                3 -> res = R.color.thursday.also { setValue(thursday, percentRound, it) }
                4 -> res = R.color.friday.also { setValue(friday, percentRound, it) }
                5 -> res = R.color.saturday.also { setValue(saturday, percentRound, it) }
                6 -> res = R.color.sunday.also { setValue(sunday, percentRound, it) }
            }
            weekItems.add(SectorItem(context, res, percentValue))
        }

        diagramDays.setValues(weekItems, true)
    }

    // Each row must contain a TextView with id percent and a view with id circle. The circle's
    // background must be a GradientDrawable.
    @SuppressLint("SetTextI18n")
    private fun setValue(row: ViewGroup, value: Int, colorRes: Int) {
        val percent = row.findViewById<TextView>(R.id.percent)
        percent.text = "$value%"
        val circle = row.findViewById<View>(R.id.circle)
        // A background of any other drawable type makes this cast throw a ClassCastException.
        val drawable = circle.background as GradientDrawable
        drawable.setColor(ContextCompat.getColor(context, colorRes))
    }
}
