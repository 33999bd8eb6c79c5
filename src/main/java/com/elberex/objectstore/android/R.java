package com.elberex.objectstore.android;

public final class R {
    private R() {}
}
