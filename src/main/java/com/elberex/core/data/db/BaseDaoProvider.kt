/*
 * Gives an ORMLite SQLite helper an upgrade step that rebuilds every table listed by getTables,
 * carrying rows across when migration is enabled. For a migrated table, onUpgrade renames it to
 * <name>_old and recreates the current schema. It then reads the old rows through readOldDatabase
 * into ContentValues that keep only the columns the new schema still has, inserts them with
 * writeNewDatabase in one transaction, and finally drops the _old table. Serialized blob columns
 * are re-read through classMap, so objects stored under former class names load as the current
 * classes and are written back. Tables with migration disabled are simply dropped and recreated
 * empty.
 */
package com.elberex.core.data.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.objectstore.AndroidDaoProvider
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.DatabaseTableConfig
import com.j256.ormlite.table.TableUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream

abstract class BaseDaoProvider constructor(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : AndroidDaoProvider(context, name, factory, version) {
    // Maps class names stored by older versions to their current classes
    private val classMap = SerializedClassMap().apply {
        // Keys are matched against the exact class name in the serialized stream, so each moved
        // class needs its own entry; a name without an entry falls through to Class.forName in
        // HackedObjectInputStream.
        registerClass(
            "com.elberex.core.data.api.Image",
            Image::class.java
        )
        registerClass(
            "com.elberex.core.data.api.ApiFile",
            ApiFile::class.java
        )
        registerClass(
            "com.elberex.core.data.StatusMaterial",
            StatusMaterial::class.java
        )
        registerClass(
            "com.elberex.core.data.ApiFileDownloadable",
            ApiFileDownloadable::class.java
        )
    }

    /**
     * This is the provider-wide default, read from a DatabaseAutoMigration annotation on the
     * concrete subclass; with no annotation, migration is on. Being lazy, the reflection runs only
     * on first access.
     */
    private val migrationEnabled by lazy {
        javaClass.getAnnotation(DatabaseAutoMigration::class.java)?.enabled ?: true
    }

    @Suppress("detekt.TooGenericExceptionCaught")
    override fun onUpgrade(
        db: SQLiteDatabase?,
        connection: ConnectionSource?,
        oldVersion: Int,
        newVersion: Int,
    ) {
        // With a null database or connection the upgrade does nothing and leaves the existing
        // tables untouched.
        if (db != null && connection != null) {
            getTables().forEach {
                val tableName = DatabaseTableConfig.extractTableName(connection.databaseType, it)
                // With migration off, the table is dropped and rebuilt empty. For example, an
                // entity annotated DatabaseAutoMigration(false) loses its rows on every version
                // bump, even when the provider allows migration.
                if (!isTableMigrationEnabled(it)) {
                    dropTable(db, tableName)
                    TableUtils.createTableIfNotExists(connectionSource, it)
                } else {
                    // For example, table downloads is moved to downloads_old. The rename is
                    // skipped if the table does not exist; reading the _old table then fails
                    // below, and the new table stays empty.
                    val tmpTable = "${tableName}_old"
                    renameTable(db, tableName, "`$tmpTable`")
                    TableUtils.createTableIfNotExists(connectionSource, it)

                    // These are the column names of the current schema; old columns missing from
                    // this list are discarded while reading.
                    val actualFields = DatabaseTableConfig.fromClass(connectionSource, it)
                        .getFieldTypes(connection.databaseType)
                        .map { it.columnName }

                    // A read or write failure is printed and not rethrown. A write failure rolls
                    // back every insert for this table, and the finally block drops the _old table
                    // either way.
                    try {
                        val rawCursor = readOldDatabase(db, tmpTable, actualFields)
                        writeNewDatabase(db, tableName, rawCursor)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    } finally {
                        dropTable(db, tmpTable)
                    }
                }
            }
        }
    }

    /**
     * Copies each row into a ContentValues, keeping only the columns present in actualFields. A
     * row whose copy throws is printed and skipped, so the other rows still go through. NULL cells
     * match no branch of the when and are left out, which lets the new table's defaults apply.
     */
    private fun readOldDatabase(
        db: SQLiteDatabase,
        tmpTable: String,
        actualFields: List<String>
    ): List<ContentValues> {
        return getListCursor(db, tmpTable).let { cursor ->
            val result = mutableListOf<ContentValues>()
            (0 until cursor.count).forEach { position ->
                kotlin.runCatching {
                    val cv = ContentValues()
                    cursor.moveToPosition(position)
                    cursor.columnNames
                        .filter(actualFields::contains)
                        .forEach { fieldName ->
                            val index = cursor.getColumnIndex(fieldName)
                            // Keys are wrapped in single quotes so the column name appears quoted
                            // in the INSERT that insertOrThrow builds from these keys.
                            val field = "'$fieldName'"
                            when (cursor.getType(index)) {
                                Cursor.FIELD_TYPE_STRING -> {
                                    cv.put(field, cursor.getString(index))
                                }
                                Cursor.FIELD_TYPE_FLOAT -> {
                                    cv.put(field, cursor.getDouble(index))
                                }
                                Cursor.FIELD_TYPE_INTEGER -> {
                                    // getLong keeps the full 64-bit integer value.
                                    cv.put(field, cursor.getLong(index))
                                }
                                Cursor.FIELD_TYPE_BLOB -> {
                                    // A blob whose conversion returns null leaves that column out
                                    // of the row.
                                    cursor.getBlob(index)?.let { blob ->
                                        convertToNewModel(
                                            blob,
                                            classMap
                                        )?.let { result ->
                                            cv.put(field, result)
                                        }
                                    }
                                }
                            }
                        }
                    result.add(cv)
                }.onFailure {
                    it.printStackTrace()
                }
            }
            // The whole table is held in memory as a list before any insert starts.
            cursor.close()
            result
        }
    }

    /**
     * Round-trips a blob. It reads the blob as a Java-serialized object, resolving old class names
     * through classMap, then writes the object back so the stored bytes refer to the current
     * classes.
     */
    private fun convertToNewModel(bytes: ByteArray, classMap: SerializedClassMap): ByteArray? {
        return deserialize(serialize(bytes, classMap))
    }

    /**
     * Reads the object from the bytes. Any failure, such as a class that cannot be found, is
     * printed and yields null.
     */
    private fun serialize(bytes: ByteArray, classMap: SerializedClassMap): Any? {
        return kotlin.runCatching {
            HackedObjectInputStream(
                ByteArrayInputStream(bytes),
                classMap
            ).readObject()
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

    /**
     * Writes obj with an ObjectOutputStream and returns the bytes collected in bos; a write
     * failure is printed and yields null. A null obj is written as a null reference rather than
     * rejected.
     */
    private fun deserialize(obj: Any?): ByteArray? {
        return ByteArrayOutputStream().use { bos ->
            ObjectOutputStream(bos).use { out ->
                kotlin.runCatching {
                    out.writeObject(obj)
                    bos.toByteArray()
                }.onFailure {
                    it.printStackTrace()
                }.getOrNull()
            }
        }
    }

    private fun writeNewDatabase(
        db: SQLiteDatabase,
        name: String,
        transfer: List<ContentValues>
    ) {
        // All inserts for a table run in one transaction. insertOrThrow throws on the first
        // failing row, setTransactionSuccessful is then skipped, and endTransaction rolls back
        // every insert made so far.
        db.beginTransaction()
        try {
            transfer.forEach { db.insertOrThrow(name, null, it) }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Reads every row and column of the _old table; the table name is placed into the SQL as is.
     */
    private fun getListCursor(
        db: SQLiteDatabase,
        tmpTable: String
    ): Cursor = db.rawQuery(
        "SELECT * FROM $tmpTable;",
        arrayOf()
    )

    /**
     * Renames only when oldName exists, so meeting a missing table during an upgrade does not
     * throw here.
     */
    private fun renameTable(db: SQLiteDatabase, oldName: String, newName: String) {
        if (tableExists(db, oldName)) {
            db.execSQL("ALTER TABLE $oldName RENAME TO $newName;")
        }
    }

    /**
     * True when sqlite_master lists a table with exactly this name; the name is bound as a
     * parameter.
     */
    private fun tableExists(db: SQLiteDatabase, name: String): Boolean {
        return DatabaseUtils.queryNumEntries(
            db, "sqlite_master", "type='table' AND name=?", arrayOf(name)
        ) > 0
    }

    /**
     * IF EXISTS turns dropping a missing table into a no-op.
     */
    private fun dropTable(db: SQLiteDatabase, name: String) {
        db.execSQL("DROP TABLE IF EXISTS $name")
    }

    /**
     * An annotation on the entity class wins over the provider-wide default. For example, a
     * provider annotated enabled = false with an entity annotated enabled = true gives true.
     */
    private fun isTableMigrationEnabled(it: Class<*>): Boolean {
        return it.getAnnotation(DatabaseAutoMigration::class.java)?.enabled ?: isMigrationEnabled()
    }

    private fun isMigrationEnabled(): Boolean {
        return migrationEnabled
    }
}
