package com.elberex.core.data.db

import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectStreamClass

// Resolves serialized class names through the class map before falling back to the class loader
class HackedObjectInputStream(
    input: InputStream,
    val classMap: SerializedClassMap
) : ObjectInputStream(input) {

    /**
     * Old class names are mapped to current classes, so data serialized before a package move
     * still deserializes.
     */
    override fun readClassDescriptor(): ObjectStreamClass {
        val osc = super.readClassDescriptor()
        val name = osc.name
        // Class.forName throws for an unknown name rather than returning null, so the fallback to
        // osc is never reached.
        val actualClass = classMap.get(name) ?: Class.forName(name)
        return if (actualClass != null) {
            ObjectStreamClass.lookup(actualClass)
        } else {
            osc
        }
    }
}
