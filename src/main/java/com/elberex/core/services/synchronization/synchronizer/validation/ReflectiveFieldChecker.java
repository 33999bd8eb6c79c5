/*
 * Validates one field of an object by reflection against its ValidationRule annotation; when the
 * annotation is absent, both null and default values are allowed. A primitive int, float or long
 * field fails when defaults are forbidden and its value equals the matching sentinel in Values. A
 * reference field fails when it is null and null is forbidden.
 */
package com.elberex.core.services.synchronization.synchronizer.validation;

import java.lang.reflect.Field;

public class ReflectiveFieldChecker<T> implements Checker<T> {

    /**
     * Effective flags for one check, taken from the annotation or set to permissive values.
     */
    static class Rule {
        boolean canBeNull;
        boolean canBeDefault;
    }

    private Field field;

    public ReflectiveFieldChecker(Class<T> clazz, String fieldName) throws NoSuchFieldException {
        field = clazz.getDeclaredField(fieldName);
    }

    public ReflectiveFieldChecker(Field field){
        this.field = field;
    }

    @Override
    public boolean isValid(T data) {
        try{
            // Opens private fields for reading; otherwise field.get would throw
            // IllegalAccessException.
            field.setAccessible(true);
            Object value = field.get(data);
            ValidationRule ruleAnnotation = field.getAnnotation(ValidationRule.class);
            Rule rule = new Rule();
            if (ruleAnnotation == null){
                rule.canBeNull = true;
                rule.canBeDefault = true;
            }else{
                rule.canBeNull = ruleAnnotation.canBeNull();
                rule.canBeDefault = ruleAnnotation.canBeDefault();
            }
            // Only int, float and long are compared with sentinels; other primitive types skip
            // this step. Example: an int field holding -1 with canBeDefault false fails here.
            if (field.getType().isPrimitive() && !rule.canBeDefault){
                if (field.getType().equals(int.class)){
                    if (field.getInt(data) == Values.DEFAULT_INT){
                        return false;
                    }
                } else if (field.getType().equals(float.class)){
                    if (field.getFloat(data) == Values.DEFAULT_FLOAT){
                        return false;
                    }
                } else if (field.getType().equals(long.class)){
                    if (field.getLong(data) == Values.DEFAULT_LONG){
                        return false;
                    }
                }
            }
            // Primitive values arrive boxed and are never null, so canBeNull only matters for
            // reference fields.
            return rule.canBeNull || !(value == null);
        } catch (IllegalAccessException exception){
            throw new RuntimeException(exception);
        }
    }

    @Override
    public String getErrorDescription(T data) {
        try {
            // Keeps the prior accessibility so it can be restored after reading the value.
            boolean access = field.isAccessible();
            field.setAccessible(true);
            String describe = field.getName() + " not valid. Actual value is " + field.get(data);
            field.setAccessible(access);
            return describe;
        } catch (IllegalAccessException exception){
            throw new RuntimeException(exception);
        }
    }
}
