/*
 * Holds factory functions that build FavoriteOfflineBean records, one per kind of favorite. Each
 * function wraps the id in an EntityKey with a fixed entity type string and copies only the fields
 * that kind uses, so every other field keeps the bean's default. FavoritesService.updateFavorite
 * takes these beans, and their entity type string is what it passes to fetch afterwards. The
 * JvmName annotation gives Java callers the class name FavoritesServiceKt.
 */
@file:JvmName("FavoritesServiceKt")

package com.elberex.core.services.favorites

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.favorites.database.FavoriteOfflineBean

fun learningProgramFavorite(
        id: Int,
        name: String,
        moduleId: Int,
        moduleName: String,
        image: Image?,
        categoryId: Int,
        categoryName: String,
        deadlineForPassingAt: Long,
        deadlineForPassingNoticeForTime: Long,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    // The "learning_program" key is the richest one: it carries module, category and both deadline
    // values, all copied as given.
    this.id = EntityKey("learning_program", id)
    this.image = image
    this.moduleId = moduleId
    this.moduleName = moduleName
    this.name = name
    this.categoryId = categoryId
    this.categoryName = categoryName
    this.deadlineForPassingAt = deadlineForPassingAt
    this.deadlineForPassingNoticeForTime = deadlineForPassingNoticeForTime
    this.favorite = isFavorite
}

/**
 * This builds a category-level favorite with no parent ids, just a name and an optional image.
 */
fun infoCategoryFavorite(
        id: Int,
        name: String,
        image: Image?,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    this.id = EntityKey("info_category", id)
    this.image = image
    this.name = name
    this.favorite = isFavorite
}

fun infoMaterialFavorite(
        id: Int,
        name: String,
        image: Image?,
        categoryId: Int,
        categoryName: String,
        subcategoryId: Int,
        subcategoryName: String,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    // Info materials record both their category and their subcategory, each as an id and a name.
    this.id = EntityKey("info", id)
    this.image = image
    this.name = name
    this.categoryId = categoryId
    this.categoryName = categoryName
    this.subcategoryId = subcategoryId
    this.subcategoryName = subcategoryName
    this.favorite = isFavorite
}

fun attestationTestFavorite(
        id: Int,
        name: String,
        levelId: Int,
        levelName: String,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    // Tests and interviews take the same parameters, but their entity types differ. So "test" 5
    // and "interview" 5 are distinct keys.
    this.id = EntityKey("test", id)
    this.name = name
    this.levelId = levelId
    this.levelName = levelName
    this.favorite = isFavorite
}

fun attestationInterviewFavorite(
        id: Int,
        name: String,
        levelId: Int,
        levelName: String,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    this.id = EntityKey("interview", id)
    this.name = name
    this.levelId = levelId
    this.levelName = levelName
    this.favorite = isFavorite
}

fun attestationCompetencyFavorite(
        id: Int,
        name: String,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    // A competency test sets no image and no level, only an id, a name and the flag.
    this.id = EntityKey("competency_test", id)
    this.name = name
    this.favorite = isFavorite
}

fun discoverFavorite(
        id: Int,
        name: String,
        image: Image?,
        categoryId: Int,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    this.id = EntityKey("discover", id)
    this.image = image
    this.name = name
    this.categoryId = categoryId
    this.categoryName = this.categoryName
    this.favorite = isFavorite
}

fun eventsFavorite(
        event: EventDto
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    // This is the only factory that reads from a DTO instead of taking separate arguments. The id,
    // name and flag all come from the EventDto.
    this.id = EntityKey("event", event.id)
    this.name = event.name.toString()
    this.favorite = event.isFavorite.toBoolean()
}

fun shopProductFavorite(
        id: Int,
        name: String,
        image: Image?,
        price: Long,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    // The price is stored as the Long it was passed; the code does no unit conversion here.
    this.id = EntityKey("shop_product", id)
    this.name = name
    this.image = image
    this.price = price
    this.favorite = isFavorite
}

fun taskFavorite(
        id: Int,
        name: String,
        image: Image?,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    this.id = EntityKey("task", id)
    this.name = name
    this.image = image
    this.favorite = isFavorite
}

fun myteamEmployeeFavorite(
        id: Int,
        name: String,
        image: Image?,
        chiefEmail: String,
        chiefName: String,
        isDirectSubordinate: Boolean,
        isFavorite: Boolean
): FavoriteOfflineBean = FavoriteOfflineBean().apply {
    // The "team" key is used for employees and adds the chief's email and name.
    this.id = EntityKey("team", id)
    this.name = name
    this.image = image
    this.chiefEmail = chiefEmail
    this.chiefName = chiefName
    // directSubordinate holds an Int, so the Boolean is converted with toInt before it is stored.
    this.directSubordinate = isDirectSubordinate.toInt()
    this.favorite = isFavorite
}
