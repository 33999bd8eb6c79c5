/*
 * Single-method callback that receives a volume as an Int.
 */
package com.elberex.core.services

interface VolumeListener {

	fun onVolumeChanged(volume: Int)

}
