/*
 * ORMLite persister that stores a Key in a string column as its type, one space and its id, and
 * parses that text back. For example, type "pkg.Item" with id 7 is written as "pkg.Item 7";
 * reading splits on spaces, takes "pkg.Item" as the type and parses "7" as the id. Null passes
 * through as null in both directions.
 */
package com.elberex.downloadable;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

public class KeyPersister extends StringType {
    /**
     * Shared instance returned by getSingleton, the static accessor ORMLite looks for on a
     * persister class.
     */
    private static KeyPersister sInstance = new KeyPersister();

    public static KeyPersister getSingleton() {
        return sInstance;
    }

    public KeyPersister() {
        super(SqlType.STRING);
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        Key key = (Key) javaObject;
        return key != null ? getStringFromKey(key) : null;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        return sqlArg != null ? getKeyFromString((String) sqlArg) : null;
    }

    private String getStringFromKey(Key key) {
        return key.type + " " + key.id;
    }

    private Key getKeyFromString(String string) {
        String[] split = string.split(" ");
        // Only the first two pieces are read, so the type part must contain no space.
        return Key.of(split[0], Integer.parseInt(split[1]));
    }
}
