/*
 * Sort orders, each keyed by its dialog row index.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

enum class CompetencyFilter(val index: Int) {
    Worst(0),
    Best(1),
    Alphabet(2),
    AlphabetDesc(3);

    companion object {
        /**
         * Throws when no entry has the given index.
         */
        fun indexOf(index: Int): CompetencyFilter = values().first { it.index == index }
    }
}
