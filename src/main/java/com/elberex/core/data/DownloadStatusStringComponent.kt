/*
 * Wraps a mutable status given as a string instead of an enum.
 */
package com.elberex.core.data

class DownloadStatusStringComponent(var status: String)
