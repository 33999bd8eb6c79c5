package com.elberex.myteam.data

/**
 * Nullable materials: the envelope may arrive without data.
 */
class ReportMaterialsResponse(val materials : ReportMaterialResponse?)
