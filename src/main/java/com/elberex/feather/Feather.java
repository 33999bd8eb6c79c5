/*
 * Resolution runs through instance: it records the key in a per-thread chain to catch cycles, then
 * asks providerOf for a Provider. providerOf looks first in bindings, which addModule fills from
 * @Provides methods, then in constructed, which caches providers built from constructors on first
 * request. Each provider resolves its own parameters through arguments, which calls instance again
 * for each Dependency computed up front. A parameter of type Provider<T> instead receives a lazy
 * provider that calls instance only on each get. Both maps are concurrent, and singletons are
 * guarded by double-checked locking.
 */
package com.elberex.feather;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Qualifier;
import javax.inject.Singleton;

/**
 * Reflection-based injector. Bindings come from the {@link Provides} methods of the modules added
 * to it (a qualifier annotation on the method qualifies the key, @Singleton keeps one instance);
 * an unqualified type without a binding is built through its @Inject constructor, or else its
 * no-arg constructor, and kept once if the class is @Singleton. Parameters of provider methods
 * and constructors are resolved the same way, and a Provider&lt;T&gt; parameter gets a provider of
 * T. Keys are the raw declared types, so int and Integer are different keys.
 * <p>
 * The first binding added for a key stays; a later provider method for the same key replaces it
 * only when marked {@link Overrides}, otherwise it is ignored.
 */
public class Feather {

    /**
     * Written by addModule and only read afterwards; keys are the return type plus an optional
     * qualifier annotation.
     */
    private final Map<Key, Provider<?>> bindings = new ConcurrentHashMap<>();
    private final Map<Key, Provider<?>> constructed = new ConcurrentHashMap<>();

    /**
     * Keys being created on this thread, in order, to report a dependency cycle.
     */
    private final ThreadLocal<Set<Key>> inCreation = new ThreadLocal<Set<Key>>() {
        @Override
        protected Set<Key> initialValue() {
            return new LinkedHashSet<>();
        }
    };

    /**
     * Modules are added in argument order, so for a shared key the first module wins unless a
     * later method is marked Overrides.
     */
    public static Feather with(Object... modules) {
        Feather feather = new Feather();
        for (Object module : modules) {
            feather.addModule(module);
        }
        return feather;
    }

    private Feather() {
    }

    /**
     * Reads the module's provider methods, including inherited ones not overridden by a subclass.
     */
    public void addModule(Object module) {
        // Classes are walked from the module's own class up to the root, so a subclass method is
        // seen first, and a superclass method with the same name and parameter types is skipped.
        Set<String> seen = new LinkedHashSet<>();
        for (Class<?> c = module.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Bridge methods are skipped, so a generic override does not register a second
                // binding with an erased return type.
                if (!method.isAnnotationPresent(Provides.class) || method.isBridge()) {
                    continue;
                }
                String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                if (!seen.add(signature)) {
                    continue;
                }
                bind(module, method);
            }
        }
    }

    public <T> T instance(Class<T> type) {
        return instance(Key.of(type));
    }

    @SuppressWarnings("unchecked")
    public <T> T instance(Key<T> key) {
        Set<Key> chain = inCreation.get();
        // The set is ordered, so if A needs B and B needs A, the message lists A, then B, then A
        // again.
        if (!chain.add(key)) {
            StringBuilder path = new StringBuilder();
            for (Key k : chain) {
                path.append(k).append(" -> ");
            }
            throw new FeatherException("Circular dependency: " + path.append(key));
        }
        try {
            return (T) providerOf(key).get();
        } finally {
            // The key is removed even when creation throws, so a failed call leaves no stale entry
            // for later calls on this thread.
            chain.remove(key);
        }
    }

    private void bind(final Object module, final Method method) {
        // The key uses the declared return type, not the runtime class of the value.
        Key key = Key.of(method.getReturnType(), qualifier(method.getAnnotations()));
        if (bindings.containsKey(key) && !method.isAnnotationPresent(Overrides.class)) {
            return;
        }
        // Allows private and package-private provider methods in modules.
        method.setAccessible(true);
        // Parameter keys are computed once at bind time; the instances are resolved again on each
        // get.
        final Dependency[] dependencies = dependencies(method.getGenericParameterTypes(), method.getParameterAnnotations());
        Provider<?> provider = new Provider<Object>() {
            @Override
            public Object get() {
                try {
                    return method.invoke(module, arguments(dependencies));
                } catch (InvocationTargetException e) {
                    // The provider method's own exception is passed on as the cause, not the
                    // reflection wrapper.
                    throw new FeatherException("Can't provide " + method.getReturnType().getName() + " by " + method, e.getCause());
                } catch (IllegalAccessException e) {
                    throw new FeatherException("Can't provide " + method.getReturnType().getName() + " by " + method, e);
                }
            }
        };
        // Only a @Singleton on the method caches the result; the type's own annotation is not
        // consulted here.
        bindings.put(key, method.isAnnotationPresent(Singleton.class) ? new SingletonProvider<>(provider) : provider);
    }

    private Provider<?> providerOf(Key<?> key) {
        // Module bindings are checked first, so they take precedence over building the type
        // through its constructor.
        Provider<?> provider = bindings.get(key);
        if (provider == null) {
            provider = constructed.get(key);
        }
        if (provider == null) {
            // Qualified keys come only from provider methods; a constructor is never used for
            // them.
            if (key.qualifier != null) {
                throw new FeatherException("No provider for " + key);
            }
            Provider<?> created = constructorProvider(key.type);
            // If two threads race, both build a provider, but only the first one stored is used by
            // everyone.
            provider = constructed.putIfAbsent(key, created);
            if (provider == null) {
                provider = created;
            }
        }
        return provider;
    }

    private Provider<?> constructorProvider(Class<?> type) {
        final Constructor<?> constructor = injectableConstructor(type);
        constructor.setAccessible(true);
        final Dependency[] dependencies = dependencies(constructor.getGenericParameterTypes(), constructor.getParameterAnnotations());
        Provider<?> provider = new Provider<Object>() {
            @Override
            public Object get() {
                try {
                    return constructor.newInstance(arguments(dependencies));
                } catch (InvocationTargetException e) {
                    throw new FeatherException("Can't instantiate " + constructor.getDeclaringClass().getName(), e.getCause());
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new FeatherException("Can't instantiate " + constructor.getDeclaringClass().getName(), e);
                }
            }
        };
        // For constructor-built types, a @Singleton on the class gives one shared instance.
        return type.isAnnotationPresent(Singleton.class) ? new SingletonProvider<>(provider) : provider;
    }

    private static Constructor<?> injectableConstructor(Class<?> type) {
        // Interfaces, abstract classes, arrays and primitives cannot be constructed, so they fail
        // straight away.
        if (!type.isPrimitive() && !type.isInterface() && !type.isArray() && !Modifier.isAbstract(type.getModifiers())) {
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                if (constructor.isAnnotationPresent(Inject.class)) {
                    return constructor;
                }
            }
            try {
                // Any declared no-arg constructor qualifies whatever its visibility, because
                // constructorProvider makes it accessible.
                return type.getDeclaredConstructor();
            } catch (NoSuchMethodException ignored) {
                // reported below
            }
        }
        throw new FeatherException("No provider for " + type.getName()
                + ": no @Provides method, @Inject constructor or no-arg constructor");
    }

    private Object[] arguments(Dependency[] dependencies) {
        // Called on every get, so a non-singleton dependency is created again for each new object.
        Object[] arguments = new Object[dependencies.length];
        for (int i = 0; i < dependencies.length; i++) {
            final Key<?> key = dependencies[i].key;
            if (dependencies[i].asProvider) {
                arguments[i] = new Provider<Object>() {
                    @Override
                    public Object get() {
                        // Resolution is deferred until get, and it goes through instance, so cycle
                        // checks and singletons still apply; this is also what lets two types
                        // depend on each other through a Provider.
                        return instance(key);
                    }
                };
            } else {
                arguments[i] = instance(key);
            }
        }
        return arguments;
    }

    private static Dependency[] dependencies(Type[] types, Annotation[][] annotations) {
        List<Dependency> dependencies = new ArrayList<>();
        // Inner class constructors may report one more type than annotation rows; rows align at
        // the end.
        int offset = types.length - annotations.length;
        for (int i = 0; i < types.length; i++) {
            // Example: three types with two annotation rows give offset 1, so type 0 gets no
            // qualifier, and type 1 reads row 0.
            Annotation qualifier = i >= offset ? qualifier(annotations[i - offset]) : null;
            Type type = types[i];
            boolean asProvider = false;
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Provider.class) {
                // Provider<List<String>> becomes a Provider dependency on the raw List key.
                type = ((ParameterizedType) type).getActualTypeArguments()[0];
                asProvider = true;
            }
            // Type arguments are erased into the raw key, so List<String> and List<Integer>
            // resolve to the same binding.
            dependencies.add(new Dependency(Key.of(rawType(type), qualifier), asProvider));
        }
        return dependencies.toArray(new Dependency[0]);
    }

    private static Class<?> rawType(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawType(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            // ? extends Foo resolves to Foo, and ? super Foo resolves to its upper bound, Object.
            return rawType(((WildcardType) type).getUpperBounds()[0]);
        }
        // Type variables and generic array types fall through to here.
        throw new FeatherException("Unsupported dependency type " + type);
    }

    private static Annotation qualifier(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            // The first annotation whose type carries @Qualifier is used; any later qualifiers are
            // ignored.
            if (annotation.annotationType().isAnnotationPresent(Qualifier.class)) {
                return annotation;
            }
        }
        return null;
    }

    private static class Dependency {
        final Key<?> key;
        /**
         * True for a Provider<T> parameter, which receives a lazy provider instead of an instance.
         */
        final boolean asProvider;

        Dependency(Key<?> key, boolean asProvider) {
            this.key = key;
            this.asProvider = asProvider;
        }
    }

    private static class SingletonProvider<T> implements Provider<T> {
        private final Provider<T> provider;
        /**
         * volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        private volatile T instance;

        SingletonProvider(Provider<T> provider) {
            this.provider = provider;
        }

        @Override
        public T get() {
            // A null result is not cached, so the wrapped provider runs again on the next get.
            if (instance == null) {
                synchronized (this) {
                    if (instance == null) {
                        instance = provider.get();
                    }
                }
            }
            return instance;
        }
    }
}
