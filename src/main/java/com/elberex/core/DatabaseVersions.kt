/*
 * Holds a separate integer version for each named local storage, so each storage's number can
 * change without touching the others.
 */
package com.elberex.core

object DatabaseVersions {
    const val UserStorage = 7
    const val DownloadQueue = 7
    const val Events = 7
    const val Reminders = 5
    const val Favorites = 6
    const val Certificates = 4
    const val Downloads = 3
    const val Discovers = 40
    const val Messages = 13
    const val Rating = 3
    const val DeleteMaterials = 3
    const val Profile = 5
    const val EventsIsNew = 3
    const val Attestation = 40
    const val LearningPrograms = 32
    const val Info = 22
    const val Learn = 47
}
