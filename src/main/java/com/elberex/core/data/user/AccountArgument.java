/*
 * Key and value pair whose value is stored as text via String.valueOf, so a null value becomes the
 * string "null".
 */
package com.elberex.core.data.user;

public class AccountArgument {
    private String key;
    private String value;

    public AccountArgument(String key, Object value) {
        this.key = key;
        this.value = String.valueOf(value);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
