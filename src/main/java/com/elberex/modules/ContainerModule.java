package com.elberex.modules;

/**
 * A module that starts another module inside it.
 */
public interface ContainerModule extends Module {
    /**
     * @return - return destination module id to start module from router
     */
    int getStartModuleId();
}
