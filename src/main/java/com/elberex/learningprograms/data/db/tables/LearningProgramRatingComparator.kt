package com.elberex.learningprograms.data.db.tables

/**
 * Orders learning programs by feedback:
 * programs with feedback come before programs without it,
 * programs with at least five feedbacks come first,
 * higher average marks come before lower ones,
 * and ties are broken by order, descending.
 */

class LearningProgramRatingComparator : Comparator<LearningProgram> {
    override fun compare(o1: LearningProgram?, o2: LearningProgram?): Int {
        if (null != o1 && null != o2) {
            if (o1.isFeedbackAvaialable && o2.isFeedbackAvaialable) {
                // Programs with five or more feedbacks rank above those with fewer. Within a
                // group, a higher average mark comes first, and a higher order breaks ties.
                if (o1.feedbackCount >= 5 && o2.feedbackCount >= 5) {
                    val compare: Int = o1.feedbackAverageMark.compareTo(other = o2.feedbackAverageMark)
                    if (compare == 0) {
                        return o1.order.compareTo(other = o2.order) * -1
                    }
                    return compare * -1
                } else if (o1.feedbackCount < 5 && o2.feedbackCount >= 5) {
                    return 1
                } else if (o1.feedbackCount >= 5 && o2.feedbackCount < 5) {
                    return -1
                } else if (o1.feedbackCount < 5 && o2.feedbackCount < 5) {
                    // Both branches sort by average mark, then order, descending; this one negates
                    // before the zero check, which gives the same result.
                    val compare: Int = o1.feedbackAverageMark.compareTo(other = o2.feedbackAverageMark) * -1
                    if (compare == 0) {
                        return o1.order.compareTo(other = o2.order) * -1
                    }
                    return compare
                }
            } else if (o1.isFeedbackAvaialable && !o2.isFeedbackAvaialable) {
                return -1
            } else if (!o1.isFeedbackAvaialable && o2.isFeedbackAvaialable) {
                return 1
            } else if (!o1.isFeedbackAvaialable && !o2.isFeedbackAvaialable) {
                // Programs without feedback are ranked only by order, with the higher order first.
                return o1.order.compareTo(other = o2.order) * -1
            }
        }
        // A null on either side compares equal, so nulls keep their relative position in a stable
        // sort.
        return 0
    }
}
