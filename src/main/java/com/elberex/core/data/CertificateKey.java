/*
 * Identifies a certificate by its concrete class, numeric id and title. The constructor is
 * private, so instances come only from the static of factories, and all three fields are final.
 */
package com.elberex.core.data;

public class CertificateKey {
    public final Class<? extends Certificate> dataClass;
    public final int id;
    public final String title;

    public static CertificateKey of(Class<? extends Certificate> dataClass, int id, String title) {
        return new CertificateKey(dataClass, id, title);
    }

    /**
     * Looks the class up by name with Class.forName. If the class can't be found, it prints the
     * stack trace and returns null instead of throwing.
     */
    public static CertificateKey of(String dataClass, int id, String title) {
        try {
            Class<?> c = Class.forName(dataClass);
            return new CertificateKey((Class<? extends Certificate>) c, id, title);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Supplies a fixed title string for callers that only know the class and the id.
     */
    public static CertificateKey of(Class<? extends Certificate> dataClass, int id) {
        return new CertificateKey(dataClass, id, "qwerasdfzxcv");
    }

    public static CertificateKey of(Certificate data) {
        return of(data, data.getTitle());
    }

    public static CertificateKey of(Certificate data, String title) {
        Class<? extends Certificate> dataClass = data.getClass();
        return dataClass == null ? null
                : new CertificateKey(dataClass, data.getId(), title);
    }

    private CertificateKey(Class<? extends Certificate> dataClass, int id, String title) {
        this.dataClass = dataClass;
        this.id = id;
        this.title = title;
    }
}
