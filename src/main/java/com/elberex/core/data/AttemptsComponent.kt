/*
 * Data holder pairing a used turn count with its maximum.
 */
package com.elberex.core.data

class AttemptsComponent(val userTurns: Int, val maxTurns: Int)
