package com.elberex.myteam.data.beans

/**
 * One test question as listed on the answers screen; the text may be missing when the question
 * is a picture only.
 */
class Question(
    val id: Int,
    val question: String?
)
