/*
 * Base for suspending operations whose inputs subclasses set before execute runs.
 */
package com.elberex.discover.actions

abstract class Action<T> {
    abstract suspend fun execute(): T
}
