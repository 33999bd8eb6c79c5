/*
 * Shows a user's learning time against a training's total time, as two minute labels and a circle
 * diagram, all filled in by the presenter. Each widget is looked up in root lazily, so the lookup
 * only happens when a setter first runs.
 */
package com.elberex.results.screens.learn_statistic_time

import android.view.View
import android.widget.TextView
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import com.elberex.results.view.widgets.diagrams.CircleDiagram

class LearnStatisticTimeAndroidView: StatisticCommonAndroidView <LearnStatisticTimePresenter> () {

    private val timeUser: TextView by lazy {
        root.findViewById<TextView>(R.id.time_user)
    }

    private val timeTotal: TextView by lazy {
        root.findViewById<TextView>(R.id.time_total)
    }

    private val diagram: CircleDiagram by lazy {
        root.findViewById<CircleDiagram>(R.id.time_diagram)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_learn_statistic_time
    }

    override fun bindView(view: View) {

    }

    fun setUserTime(minutes: Int) {
        timeUser.text = context.getString(R.string.myresults_minutes_text, minutes)
    }

    fun setTotalTime(minutes: Int) {
        timeTotal.text = context.getString(R.string.myresults_minutes_text, minutes)
    }

    fun setUpTimeDiagram(duration: Float, userDuration: Float) {
        diagram.setValues(duration, userDuration)
        // The diagram is drawn one second after its values are set, through a delayed post on the
        // diagram view itself.
        diagram.postDelayed({
            diagram.build()
        }, 1000L)
    }
}
