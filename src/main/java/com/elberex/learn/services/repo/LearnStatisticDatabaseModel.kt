/*
 * Holds the statistic tables that are moved together: a read-only list for each statistic type,
 * the viewed ids, the Map<Int, Long> timestampToIdMap and a LearnStatisticIdsModel. All values are
 * set in the constructor and exposed as read-only properties.
 */
package com.elberex.learn.services.repo

import com.elberex.learn.data.db.tables.statistic.FinalTestStatistic
import com.elberex.learn.data.db.tables.statistic.InteractionStatistic
import com.elberex.learn.data.db.tables.statistic.MaterialStatistic
import com.elberex.learn.data.db.tables.statistic.ScormOfflineStatistic
import com.elberex.learn.data.db.tables.statistic.TrainingStatistic

class LearnStatisticDatabaseModel(
            val trainingStatistic:List<TrainingStatistic>,
            val materialStatistic:List<MaterialStatistic>,
            val interactionStatistic:List<InteractionStatistic>,
            val finalTestStatistic:List<FinalTestStatistic>,
            val scormStatistic:List<ScormOfflineStatistic>,
            val viewedIds:List<Int>,
            val timestampToIdMap:Map<Int,Long>,
            val ids: LearnStatisticIdsModel) {

}
