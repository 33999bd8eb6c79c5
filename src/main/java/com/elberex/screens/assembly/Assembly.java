/*
 * Wraps a Feather injector so that screens and other objects are built from the provider methods
 * of registered dependency containers. A container must be added before the types it provides are
 * requested. assembleScreen creates a screen by class and then binds it to the given module. Any
 * failure is printed and rethrown as an unchecked AssemblyException.
 */
package com.elberex.screens.assembly;

import com.elberex.feather.Feather;
import com.elberex.feather.Key;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenModule;

import java.lang.annotation.Annotation;

public class Assembly {
    public static class AssemblyException extends RuntimeException {

        public AssemblyException(String message, Throwable cause) {
            super(message, cause);
        }

        public AssemblyException(Throwable cause) {
            super(cause);
        }
    }

    private Feather injector = Feather.with(new Object());

    public void addDependencyContainer(DependencyContainer dependencyContainer) {
        injector.addModule(dependencyContainer);
    }

    public <S extends Screen> S assembleScreen(ScreenModule toModule, Class<S> typeClass) {
        try {
            S targetScreen = injector.instance(typeClass);
            targetScreen.bind(toModule);
            return targetScreen;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AssemblyException(e);
        }
    }

    public <T> T getInstance(Class<T> typeClass) {
        return injector.instance(typeClass);
    }

    public <T> T getNamedInstance(Class<T> typeClass, Class<? extends Annotation> name) {
        Key key = Key.of(typeClass, name);
        // The key pairs the type with a qualifier annotation, and the cast back to T is unchecked.
        return (T) injector.instance(key);
    }
}
