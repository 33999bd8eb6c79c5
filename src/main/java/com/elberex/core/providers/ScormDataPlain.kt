/*
 * The JSON-only constructor starts as incomplete with a score of zero.
 */
package com.elberex.core.providers

class ScormDataPlain(var data: String, var status: String, var scores: Int) {
    constructor(json: String) : this(json, ScormStatusProvider.statusIncomplete, 0)
}
