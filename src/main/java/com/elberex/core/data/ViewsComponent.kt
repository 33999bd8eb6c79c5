package com.elberex.core.data

/**
 * Сколько пользователей просмотрели данный контент.
 * @param views сколько раз контент просмотрел пользователь,тоесть кол-во попыток равно этому значению.
 * @param viewed сколько раз контент был кем либо просмотрен.
 */
class ViewsComponent(
        val viewed: Int,
        val views: Int
)
