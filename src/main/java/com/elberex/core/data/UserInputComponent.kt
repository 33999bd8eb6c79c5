package com.elberex.core.data

/**
 * Текст, который ввел пользователь в поле ответ.
 */
class UserInputComponent(var input: String)
