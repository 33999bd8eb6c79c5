/*
 * Response body holding per-material average passing results and an overall percent.
 */
package com.elberex.myteam.data

class AveragePassingResponse(val materials: List<MaterialAveragePassingDto>?, val percent: Float)
