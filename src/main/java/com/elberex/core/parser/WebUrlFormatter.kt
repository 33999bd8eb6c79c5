/*
 * Specialises LinkFormatter to String values under its own type name.
 */
package com.elberex.core.parser

interface WebUrlFormatter : LinkFormatter<String>
