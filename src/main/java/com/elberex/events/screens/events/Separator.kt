/*
 * Two singleton markers, Future and Past. Being sealed, a when over Separator needs no else
 * branch.
 */
package com.elberex.events.screens.events

sealed class Separator {
    object Future : Separator()
    object Past : Separator()
}
