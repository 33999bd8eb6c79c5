package com.elberex.core.data

/**
 * Компонент отображает элемент с заголовком.
 */
class CategoryTitleComponent(val title: String)
