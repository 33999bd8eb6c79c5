/*
 * Interview section of a MaterialDto, holding one integer question field.
 */
package com.elberex.myteam.services.dtos.material_details

class InterviewDto(
      val question: Int
)
