/*
 * Lists the sync kinds under which listeners are registered.
 */
package com.elberex.myteam.services.sync;

public enum SyncType {
    NONE,
    EMPLOYEES,
    MATERIALS,
    EMPLOYEES_BY_MATERIAL,
    MATERIALS_BY_EMPLOYEE,
}
