/*
 * Three plain enum constants naming a data origin: cache, database or network.
 */
package com.elberex.core.services.repository

enum class Source{
    CACHE,
    DATABASE,
    NETWORK
}
