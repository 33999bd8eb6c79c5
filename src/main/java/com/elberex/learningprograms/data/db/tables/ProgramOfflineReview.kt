/*
 * Separate ORMLite table for offline reviews, reusing all of ProgramReview's fields and
 * constructors.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class ProgramOfflineReview : ProgramReview {

    constructor() : super()
    constructor(programId: Int) : super(programId)
}
