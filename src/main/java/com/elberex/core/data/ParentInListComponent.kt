/*
 * A stateless singleton marker with no fields, so its presence alone carries meaning.
 */
package com.elberex.core.data

object ParentInListComponent
