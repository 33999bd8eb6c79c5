package com.elberex.core.data

/**
 * Компонент информации о количестве новых и общих комментариев
 */
class CommentsCountComponent(val commentCount: Int, val newCommentsCount : Int)
