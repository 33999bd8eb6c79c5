/*
 * Kinds of navigation request passed to NavigationOperator.handleNavigation with each call.
 */
package com.elberex.router.navigation;

public enum  NavigationKey {
    Forward,
    Back,
    BackToMark,
    Replace,
    NewRoot,
    ReplaceOnContainer
}
