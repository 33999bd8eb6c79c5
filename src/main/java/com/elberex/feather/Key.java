/*
 * Identifies a dependency by its class plus an optional qualifier annotation type and an optional
 * name, for use as a lookup key. Equality and the hash code cover all three fields. So String with
 * no qualifier, String with @Named("a") and String with @Named("b") are three distinct keys.
 */
package com.elberex.feather;

import java.lang.annotation.Annotation;

import javax.inject.Named;

public class Key<T> {
    final Class<T> type;
    final Class<? extends Annotation> qualifier;
    final String name;

    private Key(Class<T> type, Class<? extends Annotation> qualifier, String name) {
        this.type = type;
        this.qualifier = qualifier;
        this.name = name;
    }

    public static <T> Key<T> of(Class<T> type) {
        return new Key<T>(type, null, null);
    }

    public static <T> Key<T> of(Class<T> type, Class<? extends Annotation> qualifier) {
        return new Key<T>(type, qualifier, null);
    }

    public static <T> Key<T> of(Class<T> type, String name) {
        return new Key<T>(type, Named.class, name);
    }

    static <T> Key<T> of(Class<T> type, Annotation annotation) {
        if (annotation == null) {
            return of(type);
        }
        return annotation.annotationType().equals(Named.class) ? Key.of(type, ((Named)annotation).value()) : Key.of(type, annotation.annotationType());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Key key = (Key) o;

        if (!type.equals(key.type)) return false;
        if (qualifier != null ? !qualifier.equals(key.qualifier) : key.qualifier != null) return false;
        return name != null ? name.equals(key.name) : key.name == null;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (qualifier != null ? qualifier.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    /**
     * Key.of(String.class, "url") prints java.lang.String@"url"; a qualifier that is not a name
     * prints @ plus its simple name.
     */
    @Override
    public String toString() {
        String qualifierName = "";
        if (name != null) {
            qualifierName = new StringBuilder().append("@\"").append(name).append("\"").toString();
        } else if (qualifier != null) {
            qualifierName = new StringBuilder().append("@").append(qualifier.getSimpleName()).toString();
        }
        return new StringBuilder().append(type.getName()).append(qualifierName).toString();
    }
}
