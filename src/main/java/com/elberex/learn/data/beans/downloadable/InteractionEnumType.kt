/*
 * The kinds of interaction a section can hold: VIDEO, MSQ, DND or IMAGE.
 */
package com.elberex.learn.data.beans.downloadable

enum class InteractionEnumType {
    VIDEO,
    MSQ,
    DND,
    IMAGE;
}
