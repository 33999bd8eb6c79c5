/*
 * Wrapper whose materials field holds the grouped material status lists.
 */
package com.elberex.myteam.data

internal class MaterialsResponse(val materials : MaterialResponse)
