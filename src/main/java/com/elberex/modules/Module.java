package com.elberex.modules;

/**
 * Lifecycle order: setArguments, build, beforeStart, onResume, then onPause, then onDestroy.
 */
public interface Module {
    /**
     * @return id module
     */
    int getId();

    /**
     * @param moduleArguments argument for module
     */
    void setArguments(ModuleArguments moduleArguments);

    /**
     * create subview and subscribe observables
     */
    void build();

    /**
     * call for clear view and unsubscribe observables
     */
    void onPause();

    /**
     * call for inflate views and start observables
     */
    void onResume();

    /**
     * called before onResume when the module is started. Prepare necessary dependency for module.
     */
    void beforeStart();

    //clear all dependency
    void onDestroy();
}
