package com.elberex.core.data

/**
 * Компонент всегда кликабельный
 */
class ClickableComponent
