package com.elberex.myteam.data

/**
 * Nullable materials: the envelope may arrive without data.
 */
internal class ReportMaterialsResponse(val materials : ReportMaterialResponse?)
