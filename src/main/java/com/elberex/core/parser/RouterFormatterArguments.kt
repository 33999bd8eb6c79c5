/*
 * Base arguments for router formatting that hold only the target module id.
 */
package com.elberex.core.parser

open class RouterFormatterArguments(val moduleId: Int)
