/*
 * Outcome values an operator returns from handleNavigation, either Ok or Stop.
 */
package com.elberex.router.navigation;

public enum NavigationResult {
    Ok,
    Stop;
}
