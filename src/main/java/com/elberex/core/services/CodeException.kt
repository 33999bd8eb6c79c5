package com.elberex.core.services

/**
 *  Exception with code
 */
open class CodeException @JvmOverloads constructor(val code: Int, message: String? = null) : Exception(message)
