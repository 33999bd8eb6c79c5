/*
 * Declares a single check returning whether the app is online.
 */
package com.elberex.rating.services;

public interface RatingContextInteractorService {

    boolean isOnline();

}
