package com.elberex.myteam.services.dtos.material_details

/**
 * A question of a program material's test as the team answers endpoint lists it; answers refer
 * to it by id, and the name may be missing.
 */
class ProgramTestQuestion(
    val id: Int,
    val name: String?
)
