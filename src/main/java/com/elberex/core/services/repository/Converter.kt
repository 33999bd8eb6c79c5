/*
 * A single-method contract that turns a SourceModel value into a DestinationModel value.
 */
package com.elberex.core.services.repository

interface Converter<SourceModel, DestinationModel> {
    fun convert(data: SourceModel): DestinationModel
}
