/*
 * Declares the single hook through which a router receives module arguments.
 */
package com.elberex.screens.routing;

import com.elberex.modules.ModuleArguments;

public interface RouterInterface {
    void handleArguments(ModuleArguments arguments);
}
