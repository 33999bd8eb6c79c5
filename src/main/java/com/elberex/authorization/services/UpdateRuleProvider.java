/*
 * Injection Provider type that supplies the current UpdateRule value.
 */
package com.elberex.authorization.services;

import javax.inject.Provider;

public interface UpdateRuleProvider extends Provider<UpdateRule> {
}
