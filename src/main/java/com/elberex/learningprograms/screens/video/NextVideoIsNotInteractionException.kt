/*
 * Defines an internal Throwable with no message or cause, told apart only by its type.
 */
package com.elberex.learningprograms.screens.video

internal class NextVideoIsNotInteractionException : Throwable()
