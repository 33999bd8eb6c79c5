/*
 * Declares an empty class UserProfileMainScreen with no members or behavior.
 */
package com.elberex.profile.screens.profile

class UserProfileMainScreen
