/*
 * Wraps a single integer order position.
 */
package com.elberex.core.data

class OrderComponent(val order: Int)
