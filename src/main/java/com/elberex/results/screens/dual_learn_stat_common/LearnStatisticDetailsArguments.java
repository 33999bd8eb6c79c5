/*
 * Carries a training id and the statistic to show first. SCORES, TIME and SCHEDULE double as tab
 * positions in the presenter's switch and the view's initTabs.
 */
package com.elberex.results.screens.dual_learn_stat_common;

import com.elberex.screens.ScreenArguments;

public class LearnStatisticDetailsArguments implements ScreenArguments
{
    public static final int SCORES = 0;
    public static final int TIME = 1;
    public static final int SCHEDULE = 2;

    public final int trainingId;
    public final int statisticType;

    public LearnStatisticDetailsArguments(int trainingId)
    {
        this.trainingId = trainingId;
        // -1 matches none of the three statistic constants.
        this.statisticType = -1;
    }

    /**
     * @param statisticType {@link LearnStatisticDetailsArguments#SCORES} |
     * {@link LearnStatisticDetailsArguments#TIME} | {@link LearnStatisticDetailsArguments#SCHEDULE}
     */
    public LearnStatisticDetailsArguments(int trainingId, int statisticType)
    {
        this.trainingId = trainingId;
        this.statisticType = statisticType;
    }
}
