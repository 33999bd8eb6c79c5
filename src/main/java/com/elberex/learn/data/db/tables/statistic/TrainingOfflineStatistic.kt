/*
 * Offline training statistic, built empty, from an id or from an update DTO through the parent
 * constructors, or as a field copy of another training statistic.
 */
package com.elberex.learn.data.db.tables.statistic

import com.elberex.learn.services.api.dto.training_statistic.TrainingStatisticUpdateDto
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class TrainingOfflineStatistic : TrainingStatistic {
    constructor()

    constructor(id: Int) : super(id)

    constructor(trainingStatisticUpdateDTO: TrainingStatisticUpdateDto) : super(
        trainingStatisticUpdateDTO
    )

    /**
     * Copies eleven fields, among them times, scores, links, certificate and completion. This
     * constructor delegates to the parent's no-argument constructor, so any field not listed keeps
     * its default.
     */
    constructor(trainingStatistic: TrainingStatistic) {
        weekTime = trainingStatistic.weekTime
        userScores = trainingStatistic.userScores
        startTime = trainingStatistic.startTime
        pdf = trainingStatistic.pdf
        link = trainingStatistic.link
        id = trainingStatistic.id
        html = trainingStatistic.html
        certificate = trainingStatistic.certificate
        timestamp = trainingStatistic.timestamp
        dayTime = trainingStatistic.dayTime
        completed = trainingStatistic.completed
    }
}
