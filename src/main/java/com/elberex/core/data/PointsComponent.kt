/*
 * Wraps a single integer point count.
 */
package com.elberex.core.data

class PointsComponent(val points: Int)
