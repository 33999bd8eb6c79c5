/*
 * Team results: per-user scores with an overall percent.
 */
package com.elberex.myteam.data

class TeamResultsResponse(val users: List<UserScoreDto>, val percent:Float)
