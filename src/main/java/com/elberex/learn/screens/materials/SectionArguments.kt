/*
 * Adds the id of the listed section to the base material arguments.
 */
package com.elberex.learn.screens.materials

class SectionArguments(
        isAvailable: Boolean,
        trainingId: Int,
        val sectionId: Int,
        materialId: Int
) : MaterialArguments(isAvailable, trainingId, materialId)
