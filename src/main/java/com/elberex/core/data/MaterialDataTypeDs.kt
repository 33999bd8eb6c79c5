/*
 * Lists seven material kinds; ordinals follow declaration order, starting with COURSE at zero.
 */
package com.elberex.core.data

enum class MaterialDataTypeDs {
    COURSE, TESTS, SURVEY, COMPETENCIES, VIDEO, OTHER, LEARNING_PROGRAM
}
