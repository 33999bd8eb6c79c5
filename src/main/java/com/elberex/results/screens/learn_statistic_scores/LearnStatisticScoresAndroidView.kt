/*
 * Passive view for the scores screen. The presenter pushes plain numbers into it, and it writes
 * them to text fields, sets up two arc diagrams and toggles whether the interaction and final-test
 * sections are visible. Each widget is looked up on root only at its first access, so root must
 * hold the layout from getLayoutId before any setter or visibility method runs. That is also why
 * bindView can stay empty.
 */
package com.elberex.results.screens.learn_statistic_scores

import android.view.View
import android.widget.TextView
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import com.elberex.results.view.widgets.diagrams.ArcDiagram

class LearnStatisticScoresAndroidView : StatisticCommonAndroidView<LearnStatisticScoresPresenter>() {

    private val scoresUser: TextView by lazy {
        root.findViewById(R.id.scores_user)
    }

    private val scoresTotal: TextView by lazy {
        root.findViewById(R.id.scores_total)
    }

    private val scoresTestUser: TextView by lazy {
        root.findViewById(R.id.scores_test_user)
    }

    private val scoresTestTotal: TextView by lazy {
        root.findViewById(R.id.scores_test_total)
    }

    private val finalTestLayout: View by lazy {
        root.findViewById(R.id.final_test_layout)
    }

    private val interactionScoresLayout: View by lazy {
        root.findViewById(R.id.interaction_scores_layout)
    }

    private val interactionScoresDivider: View by lazy {
        root.findViewById(R.id.interaction_scores_divider)
    }

    private val diagramTotal: ArcDiagram by lazy {
        root.findViewById(R.id.diagram_total)
    }

    private val diagramTest: ArcDiagram by lazy {
        root.findViewById(R.id.diagram_test)
    }

    override fun getLayoutId(): Int = R.layout.screen_learn_statistic_scores

    override fun bindView(view: View) {

    }

    fun setUserScores(userScores: Int) {
        scoresUser.text = userScores.toString()
    }

    fun setTotalScores(totalScores: Int) {
        scoresTotal.text = totalScores.toString()
    }

    fun setUserTestScores(userTestScores: Int) {
        scoresTestUser.text = userTestScores.toString()
    }

    fun setTotalTestScores(totalTestScores: Int) {
        scoresTestTotal.text = totalTestScores.toString()
    }

    /**
     * Scores arrive as Int and are turned into floats here. Both values are set before build()
     * runs, so a training worth 50 with 20 earned builds the arc with max 50 and current 20.
     */
    fun setUpTotalDiagram(maxScores: Int, userScores: Int) {
        diagramTotal.setMaxValue(maxScores.toFloat())

        diagramTotal.setCurrentValue(userScores.toFloat())

        diagramTotal.build()
    }

    /**
     * Takes floats already converted by the presenter, unlike the total diagram. The order is the
     * same: both values are set, and build() runs last.
     */
    fun setUpTestDiagram(testMaxScores: Float, testUserScores: Float) {
        diagramTest.setMaxValue(testMaxScores)

        diagramTest.setCurrentValue(testUserScores)

        diagramTest.build()
    }

    fun hideTestStatistic() {
        finalTestLayout.visibility = View.GONE
    }

    fun showTestStatistic() {
        finalTestLayout.visibility = View.VISIBLE
    }

    /**
     * The layout and its divider always change visibility together, here and in
     * showInteractionScores.
     */
    fun hideInteractionScores() {
        interactionScoresLayout.visibility = View.GONE
        interactionScoresDivider.visibility = View.GONE
    }

    fun showInteractionScores() {
        interactionScoresLayout.visibility = View.VISIBLE
        interactionScoresDivider.visibility = View.VISIBLE
    }
}
