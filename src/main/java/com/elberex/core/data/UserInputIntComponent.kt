package com.elberex.core.data

/**
 * Полученные баллы.
 */
class UserInputIntComponent(var input: Int)
