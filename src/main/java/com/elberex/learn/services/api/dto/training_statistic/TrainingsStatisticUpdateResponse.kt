/*
 * Types BaseElberexBean's payload as a list of training statistic updates, with Any as its second
 * parameter.
 */
package com.elberex.learn.services.api.dto.training_statistic

import com.elberex.core.data.api.BaseElberexBean

class TrainingsStatisticUpdateResponse : BaseElberexBean<List<TrainingStatisticUpdateDto>, Any>()
