/*
 * Wraps a downloadable object, which is allowed to be null.
 */
package com.elberex.core.data

import com.elberex.downloadable.Downloadable

class DownloadableComponent(val downloadable: Downloadable?)
