/*
 * Test settings of a material: scores, "time_limit" and "turns_count", all held as integers.
 */
package com.elberex.myteam.services.dtos.material_details

import com.google.gson.annotations.SerializedName

class TestDto(
      val scores: Int,
      @SerializedName("time_limit")
      val timeLimit: Int,
      @SerializedName("turns_count")
      val turnsCount: Int
)
