/*
 * Response metadata that carries only pagination details.
 */
package com.elberex.core.data.api

class Meta(val pagination: Pagination)
