package com.elberex.core.data

/**
 * Компонент отображает элемент с заголовком категории.
 */
class CategoryComponent(val category: String?)
