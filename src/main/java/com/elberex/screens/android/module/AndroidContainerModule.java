/*
 * Base container module with no-op build and beforeStart hooks that starts the first module by id
 * with null arguments. It keeps module arguments cast to the subclass's own argument type. The
 * container activity class defaults to ContainerActivity and can be overridden.
 */
package com.elberex.screens.android.module;

import com.elberex.modules.ContainerModule;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.screens.android.app.activity.ContainerActivity;

public abstract class AndroidContainerModule<ARGUMENTS extends ModuleArguments> implements ContainerModule {

    private ARGUMENTS arguments;

    public void startFirstModule(ModuleManager manager) {
        manager.startFirstModule(getStartModuleId(), null);
    }

    @Override
    public void build() {

    }

    @Override
    public void beforeStart() {

    }

    public Class<? extends ContainerActivity> getContainerActivityClass() {
        return ContainerActivity.class;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setArguments(ModuleArguments arguments) {
        // The cast is unchecked, so an argument object of another type surfaces only where
        // getArguments() is used as ARGUMENTS.
        this.arguments = (ARGUMENTS) arguments;
    }

    protected ARGUMENTS getArguments(){
        return arguments;
    }
}
