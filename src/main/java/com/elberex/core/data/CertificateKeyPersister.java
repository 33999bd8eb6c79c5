/*
 * ORMLite persister that stores a CertificateKey in a single string column and rebuilds the key
 * when reading it back. getSingleton hands out one shared instance.
 */
package com.elberex.core.data;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.field.types.StringType;

public class CertificateKeyPersister extends StringType {
    private static CertificateKeyPersister sInstance = new CertificateKeyPersister();

    public static CertificateKeyPersister getSingleton() {
        return sInstance;
    }

    public CertificateKeyPersister() {
        super(SqlType.STRING, new Class[]{CertificateKey.class});
    }

    @Override
    public Object javaToSqlArg(FieldType fieldType, Object javaObject) {
        CertificateKey kobj = (CertificateKey) javaObject;
        return kobj != null
                ? getStringFromKey(kobj)
                : null;
    }

    @Override
    public Object sqlArgToJava(FieldType fieldType, Object sqlArg, int columnPos) {
        // A null column value maps back to a null key, matching javaToSqlArg, which writes null
        // for a null key.
        return sqlArg != null
                ? getKeyFromString((String) sqlArg)
                : null;
    }

    private String getStringFromKey(CertificateKey key) {
        // The title comes last, so it may contain spaces.
        return key.dataClass.getCanonicalName() + " " + String.valueOf(key.id) + " " + key.title;
    }

    private CertificateKey getKeyFromString(String string) {
        // The limit of 3 keeps any spaces in the title. For example, "com.x.Cert 7 Fire safety"
        // splits into the class name, "7" and "Fire safety". A string with fewer than three parts
        // gives null, and a non-numeric id throws NumberFormatException.
        String[] fields = string.split(" ", 3);
        return fields.length > 2 ? CertificateKey.of(fields[0], Integer.valueOf(fields[1]), fields[2]) : null;
    }
}
