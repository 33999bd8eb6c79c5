/*
 * Unchecked signal for a paused download; it carries no message and need not be declared.
 */
package com.elberex.downloadable;

public class PausedException extends RuntimeException {
}
