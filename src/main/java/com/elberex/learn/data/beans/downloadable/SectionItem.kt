/*
 * Mutable state of one learning section: progress and result against their maxima, interaction
 * count, lock state and availability. The -1 defaults mark material index, material id, section id
 * and source id as not yet set. A new item starts LOCKED with type VIDEO.
 */
package com.elberex.learn.data.beans.downloadable

class SectionItem(
    var name: String = "",
    var progress: Int = 0,
    var maxProgress: Int = 0,
    var result: Int = 0,
    var maxResult: Int = 0,
    var interactionsCount: Int = 0,
    var state: SectionState = SectionState.LOCKED,
    var materialIndex: Int = -1,
    var materialId: Int = -1,
    var sectionId:Int = -1,
    var isSectionAvailable: Boolean = false
) {
    var number: Int = 0

    var type: InteractionEnumType = InteractionEnumType.VIDEO

    var sourceId: Int = -1
}
