/*
 * Holds a learning program's two deadline values and a count of users, which Gson reads from
 * snake_case JSON keys.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

class LearningProgramInfo (
	@SerializedName("deadline_for_passing_at") val deadlineForPassingAt: Long,
	@SerializedName("deadline_for_passing_notice_for_time") val deadlineForPassingNoticeForTime: Long,
	@SerializedName("has_not_passed_users") val hasNotPassedUsers: Int)
