/*
 * Stores an EntityKey in a string column by writing its type and id separated by spaces, then
 * splitting on spaces to read it back. A lazily created shared instance is exposed through
 * singleton.
 */
package com.elberex.core.data.beans

import com.j256.ormlite.field.FieldType
import com.j256.ormlite.field.SqlType
import com.j256.ormlite.field.types.StringType

/**
 * Persister to determine how EntityKey will be store in db.
 */
class EntityKeyPersister : StringType(SqlType.STRING) {

    companion object {

        private val instance: EntityKeyPersister by lazy { EntityKeyPersister() }

        @JvmStatic
        val singleton: EntityKeyPersister
            get() = instance
    }

    override fun javaToSqlArg(fieldType: FieldType?, javaObject: Any?): Any? {
        val entityKey = javaObject as? EntityKey ?: return null
        // Example: EntityKey("lesson", 5) is written as "lesson 5 ", and on reading it splits into
        // "lesson", "5" and an empty trailing part.
        return "${entityKey.entityType} ${entityKey.entityId} "
    }

    override fun sqlArgToJava(fieldType: FieldType?, sqlArg: Any?, columnPos: Int): Any? {
        val string = sqlArg as? String ?: return null
        val objects = string.split(" ")
        return EntityKey(objects[0], objects[1].toInt())
    }
}
