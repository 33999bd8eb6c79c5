/*
 * Exercises the graph that Assembly builds from DependencyContainer objects: Provides methods,
 * Inject constructors, qualifiers, singletons, Provider injection, Overrides and failures. Every
 * test builds a fresh assembly from two containers. The second container's client needs the
 * qualified String and the Store that the first one provides, so bindings resolve across
 * containers whatever their order of adding.
 */
package com.elberex.feather

import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Qualifier
import javax.inject.Singleton

/**
 * Runtime retention keeps the qualifier visible while the program runs, so the one on a provider
 * method can be matched with the one on a parameter.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class TestBaseUrl

class FeatherTest {

    class Store
    class Client(val url: String, val store: Store)
    /**
     * Service mixes a plain dependency, a Provider that yields a Store on each get, and a String
     * chosen by the Named qualifier rather than by TestBaseUrl.
     */
    class Service @Inject constructor(val client: Client, val stores: Provider<Store>, @Named("version") val version: String)
    interface Unbound
    /**
     * Loop and Other each need the other in their constructors, so neither can be built; the last
     * test expects a circular dependency failure.
     */
    class Loop @Inject constructor(val other: Other)
    class Other @Inject constructor(val loop: Loop)

    /** Bound the way BaseApp and the providers bind their containers, one container after another. */
    private fun assembly() = Assembly().apply {
        addDependencyContainer(object : DependencyContainer {
            // Singleton makes the assembly hand out one Store, which is why the client's store,
            // the Provider's result and a direct lookup are the same object.
            @Provides
            @Singleton
            fun provideStore() = Store()

            @Provides
            @TestBaseUrl
            fun provideBaseUrl(): String = "http://127.0.0.1:18080/v1/"
        })
        addDependencyContainer(object : DependencyContainer {
            // This provider is unscoped, so each lookup of Client builds a new one, as
            // assertNotSame checks.
            @Provides
            fun provideClient(@TestBaseUrl baseUrl: String, store: Store) = Client(baseUrl, store)

            @Provides
            @Named("version")
            fun provideVersion() = "1.0"
        })
    }

    @Test
    fun buildsTheGraphFromProviderMethodsAndInjectConstructors() {
        val assembly = assembly()

        val service = assembly.getInstance(Service::class.java)

        assertEquals("http://127.0.0.1:18080/v1/", service.client.url)
        assertEquals("1.0", service.version)
        assertSame(assembly.getInstance(Store::class.java), service.client.store)
        assertSame(service.client.store, service.stores.get())
        assertNotSame(service.client, assembly.getInstance(Client::class.java))
        assertEquals("http://127.0.0.1:18080/v1/", assembly.getNamedInstance(String::class.java, TestBaseUrl::class.java))
    }

    @Test
    fun aLaterBindingReplacesAnEarlierOneOnlyWhenMarkedOverrides() {
        val assembly = assembly()
        // This container binds both qualified Strings again: the TestBaseUrl binding without
        // Overrides is ignored and the earlier URL stays, while the marked one replaces version
        // 1.0 with 2.0.
        assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            @TestBaseUrl
            fun ignored(): String = "http://ignored/"

            @Provides
            @Overrides
            @Named("version")
            fun replaced(): String = "2.0"
        })

        assertEquals("http://127.0.0.1:18080/v1/", assembly.getNamedInstance(String::class.java, TestBaseUrl::class.java))
        assertEquals("2.0", assembly.getInstance(Service::class.java).version)
    }

    @Test
    fun missingBindingsAndCyclesFail() {
        val assembly = assembly()

        assertThrows(FeatherException::class.java) { assembly.getInstance(Unbound::class.java) }
        // Store is bound only without a qualifier, so asking for it under TestBaseUrl finds no
        // binding.
        assertThrows(FeatherException::class.java) { assembly.getNamedInstance(Store::class.java, TestBaseUrl::class.java) }
        val cycle = assertThrows(FeatherException::class.java) { assembly.getInstance(Loop::class.java) }
        // The circular dependency message may sit on a wrapped cause, so the whole cause chain is
        // searched instead of only the thrown exception.
        assertEquals(true, generateSequence<Throwable>(cycle) { it.cause }.any { it.message!!.startsWith("Circular dependency") })
    }
}
