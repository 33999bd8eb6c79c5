/*
 * Launches a coroutine that runs PermissionRequest for this activity on the main dispatcher and
 * passes its Boolean outcome to the callback.
 */
package com.elberex.core.utils

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun Activity.requestPermissions(
        permissions: Array<String>,
        result: (Boolean) -> Unit
) {
    GlobalScope.launch {
        withContext(Dispatchers.Main) {
            // The spread operator passes the array as varargs.
            result(PermissionRequest(this@requestPermissions).request(*permissions))
        }
    }
}
