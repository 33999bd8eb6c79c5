package com.elberex.core.data

/**
 * Компонент информирует, что можно поставить оценку
 */
object AddMarkAvailableComponent
