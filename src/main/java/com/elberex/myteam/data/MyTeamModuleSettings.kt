/*
 * Parsed module settings exposing whether reports are available.
 */
package com.elberex.myteam.data

class MyTeamModuleSettings(val isReportsAvailable: Boolean)
