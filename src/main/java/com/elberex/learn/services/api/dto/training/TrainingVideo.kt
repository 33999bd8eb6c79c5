/*
 * Pair of nullable video strings, made Serializable so it can pass through Java serialization.
 */
package com.elberex.learn.services.api.dto.training

import java.io.Serializable

class TrainingVideo(
    var sd: String?,
    var hd: String?
) : Serializable
