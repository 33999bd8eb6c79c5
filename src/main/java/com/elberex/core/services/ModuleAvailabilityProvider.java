/*
 * Reports whether a module is available, looked up by name, by module object or by resource id.
 */
package com.elberex.core.services;

import com.elberex.modules.Module;

public interface ModuleAvailabilityProvider {
    boolean isModuleAvailable(String name);

    boolean isModuleAvailable(Module module);

    boolean isModuleAvailable(int resourceId);
}
