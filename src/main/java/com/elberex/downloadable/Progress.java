/*
 * Pairs bytes read with a total length; the one-argument form leaves length at 0.
 */
package com.elberex.downloadable;

public class Progress {
    public final long read;
    public long length = 0;

    public Progress(long read) {
        this.read = read;
    }

    public Progress(long read, long length) {
        this(read);
        this.length = length;
    }
}
