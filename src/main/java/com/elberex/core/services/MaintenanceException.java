/*
 * Checked exception with no fields and no message constructor; only its type carries meaning.
 */
package com.elberex.core.services;

public class MaintenanceException extends Exception {
}
