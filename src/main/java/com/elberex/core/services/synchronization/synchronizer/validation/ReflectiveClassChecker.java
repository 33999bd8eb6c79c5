/*
 * Builds one field checker for each field declared on a class and on each of its superclasses,
 * static and private fields included, walking up the hierarchy until it reaches Object.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.lang.reflect.Field;

public class ReflectiveClassChecker<T> extends CompositeChecker<T> {

    public ReflectiveClassChecker(Class<T> clazz){

        while(!clazz.isAssignableFrom(Object.class)){

            for (Field field : clazz.getDeclaredFields()){
                addChecker(new ReflectiveFieldChecker<T>(field));
            }

            clazz = (Class<T>) clazz.getSuperclass();
        }
    }
}
