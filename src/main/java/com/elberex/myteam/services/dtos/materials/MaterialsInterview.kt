/*
 * Wraps the interview's question count, as read from the material JSON.
 */
package com.elberex.myteam.services.dtos.materials

class MaterialsInterview(
        val questions: Int
)
