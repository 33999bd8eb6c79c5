package com.elberex.core.services.account_manager

import com.elberex.core.data.user.UserAccountManager

/**
 * The account manager bound for the app. Accounts are kept encrypted in the user database through
 * UserAccountManager; accountStorage is the storage name from the app's settings, which that
 * store does not need.
 */
class AndroidElberexAccountManager(
    val accountStorage: String
) : ElberexAccountManager by UserAccountManager()
