/*
 * Declares a singleton object with no members, usable only as a marker value or type.
 */
package com.elberex.learn.services.repo

object OnlyTags
