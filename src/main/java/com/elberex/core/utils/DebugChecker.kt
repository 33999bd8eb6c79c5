/*
 * Debug mode is hardwired off, so tester-debug status depends only on the running package name
 * being listed.
 */
package com.elberex.core.utils

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class DebugChecker {

    fun isDebugForTesters(): Boolean {
        val debugPackageList = listOf(
            "com.elberex.test_iprofi"
        )
        return isDebug() || BaseApp.getApplication().packageName in debugPackageList
    }

    fun isDebug(): Boolean = false

}
