/*
 * Stores a discover id and its like value as an ORMLite table row.
 */
package com.elberex.discover.data.dto.post

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class DiscoverLikeDTO(@DatabaseField val id: Int,
                      @DatabaseField val like: Int)
{
}
