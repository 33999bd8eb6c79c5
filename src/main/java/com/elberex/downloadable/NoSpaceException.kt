/*
 * Unchecked exception carrying no message or extra fields.
 */
package com.elberex.downloadable

class NoSpaceException : RuntimeException()
