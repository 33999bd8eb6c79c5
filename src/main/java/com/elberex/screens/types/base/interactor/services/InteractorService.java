package com.elberex.screens.types.base.interactor.services;

/**
 * Marker interface for classes that provide functionality for an Interactor.
 */
public interface InteractorService {
}
