/*
 * Unchecked exception with no message or cause of its own.
 */
package com.elberex.downloadable;

public class DeletedException extends RuntimeException {}
