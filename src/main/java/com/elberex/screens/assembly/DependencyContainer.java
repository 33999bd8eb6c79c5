package com.elberex.screens.assembly;

/**
 * Marker interface for classes which contain dependency provider methods.
 */
public interface DependencyContainer {
}
